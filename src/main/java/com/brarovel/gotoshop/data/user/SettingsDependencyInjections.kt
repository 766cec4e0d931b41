/*
 * Wires the settings repository into the app: inject first creates the local and remote settings
 * sources, then hands the app a SettingsRepository built from them. The order matters because the
 * repository is lazy and reads both lateinit fields on first access, which happens at the
 * assignment to app; reading it earlier would throw UninitializedPropertyAccessException.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.settings.LocalSettingsDataSources
import com.brarovel.gotoshop.data.settings.RemoteSettingsDataSource
import com.brarovel.gotoshop.data.settings.SettingsDataSource
import com.brarovel.gotoshop.data.settings.SettingsRepository

class SettingsDependencyInjections {
    private lateinit var local: SettingsDataSource
    private lateinit var remote: SettingsDataSource

    private val settingsRepository: SettingsDataSource by lazy{
        SettingsRepository(local, remote)
    }

    fun inject(app: App) {
        createLocalSettingsDataSource()
        createRemoteSettingsDataSource(API.serviceApi)
        app.settingsRepository =
            settingsRepository
    }

    private fun createLocalSettingsDataSource() {
        local =
            LocalSettingsDataSources()
    }

    private fun createRemoteSettingsDataSource(api: ServiceApi) {
        remote =
            RemoteSettingsDataSource(api)
    }

}
