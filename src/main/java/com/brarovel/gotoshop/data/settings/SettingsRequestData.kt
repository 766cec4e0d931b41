package com.brarovel.gotoshop.data.settings

/**
 * force asks the server and skips the stored settings.
 */
class SettingsRequestData(
    val force: Boolean
)
