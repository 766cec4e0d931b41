package com.brarovel.gotoshop.app.activity.auth.profile

/**
 * Clicks of fragment_edit_profile.
 */
interface EditProfileActions {
    fun save()
}
