/*
 * Routes city requests between a local and a remote source and writes fresh remote pages back to
 * local storage. Forced or search requests go straight to remote. Other requests try local first
 * and fall back to remote on error, placing the remote handle into a DataCancelableProvider that
 * is returned at once. set and remove touch only the local source.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class CitiesRepository(private val local: CitiesDataSource,private val remote: CitiesDataSource): CitiesDataSource {

    override fun get(
        data: CitiesRequestData,
        callback: IDataCallback<CitiesWrapper, String>
    ): IDataCancelable {
        if(data.force || !data.search.isNullOrEmpty())
            return remote.get(data,newRemoteSuccessDataCallbackWrapper(callback,data))
        // Try the local source first and fall back to the remote one on error
        val cancelable = DataCancelableProvider()
        local.get(data,
            DataCallbackAdapter(
                {
                    // The remote call starts only after the local error arrives, so its handle is
                    // installed later into the provider the caller already holds.
                    cancelable.setCancelable(remote.get(data,newRemoteSuccessDataCallbackWrapper(callback,data)))
                },{
                    callback.onSuccess(it)
                }))
        return cancelable
    }

    private fun newRemoteSuccessDataCallbackWrapper(callback: IDataCallback<CitiesWrapper, String>, data: CitiesRequestData): SuccessDataCallbackWrapper<CitiesWrapper, String> {
        // Only unfiltered results are cached, because a search page would overwrite the stored
        // full list; results for a search skip storage and go straight to the caller.
        return SuccessDataCallbackWrapper(callback, { citiesWrapper ->
            if (data.search.isNullOrEmpty()){
                set(CitiesSaveData(data.step,data.search,citiesWrapper!!),
                    SuccessDataCallbackWrapper(callback,{
                        // The caller hears of success only from the save's callback, so the page
                        // is already stored when it is reported.
                        callback.onSuccess(citiesWrapper)
                    }))
            }
            else
                callback.onSuccess(citiesWrapper)
        })
    }

    override fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): IDataCancelable {
        // Writes go only to the local source; the remote source is read-only from this class.
        return local.set(data,callback)
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.remove(callback)
    }

}
