/*
 * Fetches city pages from the server through ServiceApi and passes the result to the caller's
 * callback with enqueueWith. set and remove only call notSupported.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

/**
 * Pages of cities from the server, optionally filtered by a search text; read-only.
 */
class RemoteCitiesDataSource(
    val api: ServiceApi
) : CitiesDataSource {

    override fun get(data: CitiesRequestData, callback: IDataCallback<CitiesWrapper, String>): IDataCancelable {
        // Limit and offset come straight from the step, and a null search is passed to the API
        // unchanged.
        return api.getCities(data.step.limit, data.step.offset, data.search).enqueueWith(callback)
    }

    /**
     * The return type Nothing means this call never returns normally.
     */
    override fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "set")
    }

    override fun remove(callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "remove")
    }
}
