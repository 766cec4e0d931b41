/*
 * Click handler that opens the product's externalUrl through launchUrl on the clicked view's
 * context and does nothing when that URL is null.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.launchUrl

class ExternalUrlClickListener(private val product: Product) : View.OnClickListener {
    override fun onClick(view: View) {
        product.externalUrl?.let { view.context.launchUrl(it) }
    }
}
