/*
 * Extracts the Settings payload from an API response; the !! throws a NullPointerException when
 * the response has no settings.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.api.model.setting.SettingsResponse

internal object SettingsResponseMapper : (SettingsResponse) -> Settings {
    override fun invoke(response: SettingsResponse): Settings {
        return response.settings!!
    }
}
