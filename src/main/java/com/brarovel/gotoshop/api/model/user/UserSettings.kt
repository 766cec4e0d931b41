/*
 * Wraps the user's settings; settings is null when the key is absent.
 */
package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

class UserSettings(
    @SerializedName("settings") val settings: UserSetting? = null
)
