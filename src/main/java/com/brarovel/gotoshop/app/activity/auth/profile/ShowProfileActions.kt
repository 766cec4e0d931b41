package com.brarovel.gotoshop.app.activity.auth.profile

/**
 * Clicks of fragment_show_profile.
 */
interface ShowProfileActions {
    fun logout()
}
