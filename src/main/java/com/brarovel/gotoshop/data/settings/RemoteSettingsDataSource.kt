package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.core.IBaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.utils.L

/**
 * The app settings come from the server and are read-only here.
 */
class RemoteSettingsDataSource(
    val api: ServiceApi
) : SettingsDataSource {

    override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {
        return api.getSettings().enqueueWith(callback, SettingsResponseMapper)
    }

    override fun set(data: Settings, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "set")
    }

    override fun remove(callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "remove")
    }
}

/**
 * A settings save that failed is only logged; the settings were already handed on.
 */
fun setErrorHandler(error: IBaseError<out String>) {
    L.e("SettingsRepository", "Settings not saved: code ${error.code}, ${error.data?.description}")
}
