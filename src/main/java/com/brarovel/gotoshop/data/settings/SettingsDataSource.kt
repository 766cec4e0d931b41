/*
 * Contract for getting, storing and removing settings; each call answers through a callback with a
 * string error and returns a cancel handle.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface SettingsDataSource {
    fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable

    fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable

    fun remove(callback: IDataCallback<Unit, String>): IDataCancelable
}
