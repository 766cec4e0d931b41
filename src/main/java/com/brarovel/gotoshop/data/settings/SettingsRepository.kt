/*
 * Reads settings local-first and falls back to the remote source on any local error; it goes
 * straight to remote when data.force is set. A remote result is written back through set, which
 * delegates to local, and it reaches the caller only after that write succeeds. set and remove
 * touch only the local source.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

class SettingsRepository(
        private val local: SettingsDataSource,
        private val remote: SettingsDataSource
) : SettingsDataSource {

    override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {
        return if (data.force) {
            remote.get(data, getLocalSaveDataCallback(callback))
        } else {
            val cancelable = DataCancelableProvider()
            // Any local error falls back to the remote source. The remote call is attached to
            // cancelable so the caller can still cancel it.
            local.get(data, DataCallbackAdapter(
                    error = { cancelable.setCancelable(remote.get(data, getLocalSaveDataCallback(callback))) },
                    success = { callback.onSuccess(it) }
            ))
            cancelable
        }
    }

    /**
     * Wraps the caller's callback for remote reads. result!! throws if a remote success carries
     * null. A failed local save goes to setErrorHandler instead of the caller, so the caller's
     * callback is then not called.
     */
    private fun getLocalSaveDataCallback(callback: IDataCallback<Settings, String>): IDataCallback<Settings, String> {
        return DataCallbackAdapter(
                error = { callback.onError(it) },
                success = { result ->
                    result!!.apply {
                        set(this, DataCallbackAdapter(
                                error = ::setErrorHandler,
                                success = { callback.onSuccess(this) }
                        ))
                    }
                }
        )
    }

    override fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.set(data, callback)
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.remove(callback)
    }
}
