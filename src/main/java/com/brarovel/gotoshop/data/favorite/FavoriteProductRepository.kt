package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper
import com.brarovel.gotoshop.data.notSupported

class FavoriteProductRepository(
    internal val local: FavoriteDataSource,
    private val remote: FavoriteDataSource
) : FavoriteDataSource {

    /**
     * One copy shared by every repository instance, filled only through updateLocalCache, with
     * the city, shop and step of the request it answers.
     */
    companion object Cache {
        private var favoriteProductsCache: ProductsWrapper? = null
        private var favoriteProductsCacheKey: Any? = null
    }


    override fun getAll(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        // Force skips the memory cache, loads from the server and writes the result to local
        // storage; once stored, the result also replaces the memory cache.
        if (data.force) {
            return remote.getAll(data, SuccessDataCallbackWrapper(callback) { resultFromServer ->
                local.setAll(
                    resultFromServer!!,
                    DataCallbackAdapter({ callback.onError(it) }) { callback.onSuccess(updateLocalCache(data, resultFromServer)) }
                )
            })
        } else {
            // A cache hit answers at once and returns NoCancelable, since nothing is pending. A
            // cache filled for another city, shop or step sends the request to the server.
            favoriteProductsCache?.run {
                if (favoriteProductsCacheKey != data.cacheKey()) return getAllFromServer(data, callback)
                callback.onSuccess(this); return NoCancelable
            }

            // A local hit is passed on without filling the memory cache.
            return local.getAll(data, DataCallbackAdapter({ loadFromStorage(data, callback) }) {
                callback.onSuccess(it)
            })
        }
    }

    // Retries the local storage and falls back to the server if that fails too.
    private fun loadFromStorage(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        // Returned at once; its cancelable is set only when the local retry fails and the server
        // call starts.
        val provider = DataCancelableProvider()

        val listener = DataCallbackAdapter<ProductsWrapper, String>({ provider.setCancelable(getAllFromServer(data, callback)) }) {
            callback.onSuccess(it)
        }

        local.getAll(data, listener)

        return provider
    }

    private fun getAllFromServer(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        return remote.getAll(data, SuccessDataCallbackWrapper(callback) { remoteProducts: ProductsWrapper? ->
            when (remoteProducts) {
                // A null body is reported as error code -4 and not stored.
                null -> callback.onError(BaseError(-4, "Data from server can't be null".toErrorData()))
                else -> local.setAll(remoteProducts, SuccessDataCallbackWrapper(callback) {
                    // The memory cache is filled only after the local write succeeds.
                    callback.onSuccess(updateLocalCache(data, remoteProducts))
                })
            }
        })
    }

    /**
     * Passing null clears the cache and then throws on !!.
     */
    internal fun updateLocalCache(data: FavoriteProductRequestData, remoteProducts: ProductsWrapper?): ProductsWrapper {
        favoriteProductsCache = remoteProducts
        favoriteProductsCacheKey = data.cacheKey()
        return remoteProducts!!
    }

    private fun FavoriteProductRequestData.cacheKey() = Triple(city.id, shop?.id, step)


    /**
     * Change operations are not supported here; each call goes to notSupported and never returns
     * normally.
     */
    override fun add(
        data: FavoriteProductChangeRequestData,
        callback: IDataCallback<Unit, String>
    ): Nothing {
        notSupported(javaClass, "add")
    }

    override fun delete(
        data: FavoriteProductChangeRequestData,
        callback: IDataCallback<Unit, String>
    ): Nothing {
        notSupported(javaClass, "delete")
    }

    override fun removeAll(
        data: FavoriteProductChangeRequestData,
        callback: IDataCallback<Unit, String>
    ): Nothing {
        notSupported(javaClass, "removeAll")
    }

    override fun setAll(
        data: ProductsWrapper,
        callback: IDataCallback<Unit, String>
    ): Nothing {
        notSupported(javaClass, "setAll")
    }

}
