/*
 * Click handler for the product image that opens the product full screen through
 * FullScreenImageUtils, using the activity as host rather than the clicked view.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.utils.FullScreenImageUtils

class ProductImageClickListener(private val product: Product, private val activity: ProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        FullScreenImageUtils.showFullScreenImage(activity, product)
    }
}
