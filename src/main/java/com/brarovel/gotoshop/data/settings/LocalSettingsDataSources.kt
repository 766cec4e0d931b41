/*
 * Stores settings in the local database and keeps the last written value in a companion-object
 * cache shared by every instance. When the cache is set, get answers from it synchronously.
 * Otherwise get reads the first row from settingDao on a background thread and reports on the UI
 * thread. set and remove update the cache and report success at once, while the database write
 * runs in the background.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI

class LocalSettingsDataSources : SettingsDataSource {

    private companion object Cache {
        private var settingsCache: Settings? = null
    }

    override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {
        val setting = settingsCache
        if (setting != null) {
            callback.onSuccess(setting)
        } else {
            doAsync {
                val app = App.get()
                // A value found here is passed to the callback but not stored in settingsCache, so
                // only set fills the cache.
                val setting = app.db.settingDao().getAll().firstOrNull()
                onUI {
                    if (setting != null) {
                        callback.onSuccess(setting)
                    } else {
                        callback.onError(BaseError(-5, "Settings not found".toErrorData()))
                    }
                }
            }
        }
        return NoCancelable
    }

    override fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            val app = App.get()
            app.db.settingDao().insert(data)
        }
        settingsCache = data
        callback.onSuccess(Unit)
        return NoCancelable
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            val app = App.get()
            app.db.settingDao().deleteAll()
        }
        settingsCache = null
        callback.onSuccess(Unit)
        return NoCancelable
    }

}
