/*
 * Loads every favorite product stored in the app database and passes it, wrapped, to the callback
 * through onUI.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.onUI

internal class GetAllAction(private val callback: IDataCallback<ProductsWrapper, String>) : () -> Unit {

    override fun invoke() {
        val favorites = App.get().db.productDao().all

        val result = ProductsWrapper().apply {
            products = favorites
            // The total is the size of the loaded list, so three stored rows give a count of 3.
            totalCount = favorites.size
        }

        onUI { callback.onSuccess(result) }
    }

}
