/*
 * Keeps cities in a process-wide in-memory set and in the app database table, and serves them from
 * whichever the request selects. Forced requests read the set synchronously. Other requests load
 * the whole table on a background thread, refill the set and report on the UI thread. set adds a
 * page to both stores, wiping them first at offset 0. remove wipes both. Every call returns
 * NoCancelable, so started work cannot be stopped.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.size
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI

class LocalCitiesDataSource: CitiesDataSource {

    override fun get(
        data: CitiesRequestData,
        callback: IDataCallback<CitiesWrapper, String>
    ): IDataCancelable {
        // Forced requests are served from the in-memory cache, others from the database
        if (data.force) {
            // With offset 20, step.size() 40 and 35 cached cities, items 20 to 34 are returned.
            // Because cache.size must not exceed step.size(), the minOf below always yields
            // cache.size.
            if (cache.size > data.step.offset && cache.size <= data.step.size()) {
                // Sorting applies to the slice only and compares just the first character of each
                // name; ArrayList keeps the set's insertion order before slicing.
                callback.onSuccess(
                    CitiesWrapper(
                        ArrayList(cache).subList(
                            data.step.offset,
                            minOf(data.step.size(), cache.size)
                        ).sortedBy { city -> city.name?.firstOrNull() },
                        cache.size
                    )
                )
            }else{
                // A mismatch discards the cache, and in CitiesRepository the error makes the
                // request fall through to the remote source.
                cache.clear()
                callback.onError(BaseError(-6,"Invalid memory cache size".toErrorData()))
            }
        }
        else {
            doAsync{
                val citiesDao = App.get().db.cityDao()
                val citiesStorage = citiesDao.all
                onUI {
                    // A totalCount of -1 accepts any non-empty table; otherwise the stored row
                    // count must match exactly.
                    if (citiesStorage.isNotEmpty() && (data.step.totalCount==-1 || data.step.totalCount==citiesStorage.size)) {
                        cache.clear()
                        cache.addAll(citiesStorage)
                        // The whole table is returned regardless of the requested offset.
                        callback.onSuccess(CitiesWrapper(citiesStorage, citiesStorage.size))
                    } else
                        callback.onError(BaseError(-7,"Invalid storage cache size".toErrorData()))
                }
            }
        }
        return NoCancelable
    }

    override fun set(
        data: CitiesSaveData,
        callback: IDataCallback<Unit, String>
    ): IDataCancelable {
        val citiesWrapper = data.citiesWrapper
        // Offset 0 starts a fresh list, so the cache and the table are cleared before this page is
        // added. Clearing and inserting run in one background task, so they cannot swap order, and
        // success is reported once the page is stored.
        val fresh = data.step.offset == 0
        if (fresh)
            cache.clear()
        // The cache is updated at once on the calling thread, while the database write finishes
        // later.
        citiesWrapper.cities?.let { cache.addAll(it) }
        doAsync {
            val citiesDao = App.get().db.cityDao()
            if (fresh)
                citiesDao.deleteAll()
            citiesWrapper.cities?.let { citiesDao.insert(it) }
            onUI { callback.onSuccess(Unit) }
        }
        return NoCancelable
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            App.get().db.cityDao().deleteAll()
        }
        // Success is reported without waiting for the background delete to finish.
        cache.clear()
        callback.onSuccess(Unit)
        return NoCancelable
    }

    private companion object Cache {
        /**
         * The lock covers only reading the property; the add and clear calls made on the returned
         * set run outside it.
         */
        @get:Synchronized
        var cache: MutableSet<City> = mutableSetOf()
    }

}
