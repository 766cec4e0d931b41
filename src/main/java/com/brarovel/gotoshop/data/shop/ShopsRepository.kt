/*
 * Serves shop pages from the local source when it can and from the server otherwise, saving
 * unsearched server pages back locally. A forced or search request goes straight to the server;
 * any other request reads locally first and asks the server only when that read fails. Writes and
 * removals go only to the local source.
 */
package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class ShopsRepository(
    private val local: ShopsDataSource,
    private val remote: ShopsDataSource
): ShopsDataSource {

    override fun get(
        data: ShopsRequestData,
        callback: IDataCallback<ShopsWrapper, String>
    ): IDataCancelable {
        // Search results bypass the local source, since only pages fetched without a search are
        // saved to it here.
        if (data.force || !data.search.isNullOrEmpty()) {
            return remote.get(data, newRemoteSuccessDataCallbackWrapper(callback, data))
        } else {
            // Any server call starts later, inside the failure callback, so the returned handle
            // gets it then.
            val cancelable = DataCancelableProvider()
            local.get(data, DataCallbackAdapter({ _ ->
                cancelable.setCancelable(remote.get(data, newRemoteSuccessDataCallbackWrapper(callback, data)))
            }) { shops ->
                callback.onSuccess(shops)
            })
            return cancelable
        }
    }

    private fun newRemoteSuccessDataCallbackWrapper(
        callback: IDataCallback<ShopsWrapper, String>,
        data: ShopsRequestData
    ): SuccessDataCallbackWrapper<ShopsWrapper, String> {
        return SuccessDataCallbackWrapper(
            callback
        ) { wrapper: ShopsWrapper? ->
            wrapper!!
            // Pages without a search are stored first; the caller hears of success only once
            // storing succeeds.
            if (data.search.isNullOrEmpty()) {
                set(
                    ShopsSaveData(data.step, data.search, wrapper),
                    SuccessDataCallbackWrapper(callback) { _ ->
                        callback.onSuccess(wrapper)
                    }
                )
            } else {
                callback.onSuccess(wrapper)
            }
        }
    }

    override fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.set(data, callback)
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.remove(callback)
    }
}
