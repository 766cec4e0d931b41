package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.size
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI
import kotlin.math.min

/**
 * Shops are held in a companion object, so every instance shares one memory cache. Being a set, it
 * drops duplicate shops.
 */
class LocalShopsDataSource : ShopsDataSource {

    private companion object Cache {
        private val cache: MutableSet<Shop> = mutableSetOf()
    }

    override fun get(data: ShopsRequestData, callback: IDataCallback<ShopsWrapper, String>): IDataCancelable {
        val step = data.step
        // An empty memory cache is first filled from the database. Any error here makes the
        // repository fall back to the remote source.
        if (cache.isEmpty()) {
            // Room refuses the main thread, so the table is read in the background.
            doAsync {
                val shops = App.get().db.shopDao().getAll()
                onUI {
                    when {
                        shops.isEmpty() -> callback.onError(BaseError(-8, "No items in cache".toErrorData()))
                        // An offset at or beyond the stored count cannot be served, so the caller is
                        // sent an error instead of a page.
                        shops.size <= step.offset -> callback.onError(BaseError(-9, "Invalid cache size".toErrorData()))
                        else -> {
                            cache.clear()
                            cache.addAll(shops)
                            callback.onSuccess(ShopsWrapper().apply {
                                // The end is clamped to the cache size, so the last page may be
                                // short.
                                this.shops = ArrayList(cache).subList(step.offset, min(cache.size, step.size()))
                                this.totalCount = cache.size
                            })
                        }
                    }
                }
            }
        } else if (cache.size <= step.offset) {
            callback.onError(BaseError(-10, "Invalid memory cache size".toErrorData()))
        } else {
            callback.onSuccess(ShopsWrapper().apply {
                this.shops = cache.toList().subList(step.offset, min(cache.size, step.size()))
                this.totalCount = cache.size
            })
        }
        // Nothing above can be cancelled.
        return NoCancelable
    }

    override fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String>): IDataCancelable {
        val step = data.step
        // Pages are accepted only in order. Offset 0 starts over, and later pages must begin
        // exactly where the cache ends.
        if (step.offset == 0) {
            // The first page replaces everything stored so far
            cache.clear()
            store(true, data.shopsWrapper.shops, callback)
        } else if (step.offset == cache.size) {
            store(false, data.shopsWrapper.shops, callback)
        } else {
            // A page that would leave a gap or overlap the cache is rejected.
            callback.onError(BaseError(-9, "Invalid cache size".toErrorData()))
        }
        return NoCancelable
    }

    /**
     * Adds the page to the cache and, in one background task, to the table, which is cleared
     * first when asked; so clearing cannot run after the insert. Success comes once it is stored.
     */
    private fun store(clear: Boolean, shops: List<Shop>?, callback: IDataCallback<Unit, String>) {
        shops?.let { cache.addAll(it) }
        doAsync {
            val shopDao = App.get().db.shopDao()
            if (clear)
                shopDao.deleteAll()
            shops?.let { shopDao.insert(it) }
            onUI { callback.onSuccess(Unit) }
        }
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync { App.get().db.shopDao().deleteAll() }
        cache.clear()
        callback.onSuccess(Unit)
        return NoCancelable
    }
}
