/*
 * Loads, adds and deletes the current user's favorite products through FavoriteProductsApi. Each
 * supported call first asks userDataSource for the user. Inside that callback it builds the API
 * request with the user's id and enqueues it through enqueueWith, with the matching response
 * mapper. Because the request only exists after the user lookup, each method returns a
 * DataCancelableProvider at once and attaches the real call to it later. setAll and removeAll are
 * declared to return Nothing, so they never return normally.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper
import com.brarovel.gotoshop.data.user.UserDataSource
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

class RemoteFavoriteDataSource(
        val userDataSource: UserDataSource,
        val productsApi: FavoriteProductsApi
) : FavoriteDataSource {

    override fun getAll(
            data: FavoriteProductRequestData,
            callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        // This is returned to the caller before the request exists. setCancelable below attaches
        // the enqueued call once the user arrives, so cancelling this object also reaches the
        // network call.
        val main = DataCancelableProvider()
        userDataSource.get(SuccessDataCallbackWrapper(callback) { user ->
            val step = data.step!!
            val current = productsApi.getAll(
                    userId = user?.id!!,
                    cityId = data.city.id,
                    shopId = data.shop?.id,
                    limit = step.limit,
                    offset = step.offset,
                    fields = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle,noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units"
            )
            main.setCancelable(current.enqueueWith(userDataSource, callback, ::getAllResponseMapper))
        })
        return main
    }

    override fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "setAll")
    }

    override fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable {
        val main = DataCancelableProvider()
        // This follows the same user-then-request sequence as getAll, but with no paging; delete
        // below follows it too.
        userDataSource.get(SuccessDataCallbackWrapper(callback) { user ->
            val current = productsApi.add(
                    userId = user?.id!!,
                    cityId = data.city.id,
                    productId = data.product.id
            )
            main.setCancelable(current.enqueueWith(userDataSource, callback, ::addResponseMapper))
        })
        return main
    }

    override fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable {
        val main = DataCancelableProvider()
        userDataSource.get(SuccessDataCallbackWrapper(callback) { user ->
            val current = productsApi.delete(
                    userId = user?.id!!,
                    cityId = data.city.id,
                    productId = data.product.id
            )
            main.setCancelable(current.enqueueWith(userDataSource, callback, ::deleteResponseMapper))
        })
        return main
    }

    override fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "removeAll")
    }
}
