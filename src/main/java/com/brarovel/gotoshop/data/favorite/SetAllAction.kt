/*
 * Writes the wrapper's products into the app database through the product DAO.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ProductsWrapper

internal class SetAllAction(
    private val data: ProductsWrapper
) : () -> Unit {

    override fun invoke() {
        val db = App.get().db

        // Requires products to be set, since a null list throws here.
        db.productDao().insert(data.products!!)
    }
}
