/*
 * Contract for favourite products: read all of them, store a full list, add one, delete one, or
 * clear them. Each call answers through a callback with String error data and returns a
 * repeat-or-cancel handle.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface FavoriteDataSource {
    fun getAll(data: FavoriteProductRequestData, callback: IDataCallback<ProductsWrapper, String>): IDataCancelable

    /**
     * Takes a whole ProductsWrapper instead of a request object.
     */
    fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): IDataCancelable

    fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable

    fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable

    fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable
}
