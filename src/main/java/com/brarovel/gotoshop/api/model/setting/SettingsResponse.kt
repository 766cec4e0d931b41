/*
 * Wraps the optional settings object found under the server's "settings" key.
 */
package com.brarovel.gotoshop.api.model.setting

import com.google.gson.annotations.SerializedName

class SettingsResponse(
    @SerializedName("settings") val settings: Settings? = null
)
