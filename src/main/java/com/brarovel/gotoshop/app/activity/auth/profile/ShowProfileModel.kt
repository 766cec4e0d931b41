/*
 * Observable user and progress flag; calling set() on either updates the views bound to it.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.brarovel.gotoshop.api.model.user.User

/**
 * State bound to fragment_show_profile.
 */
class ShowProfileModel {
    val user = ObservableField<User>()
    val progress = ObservableBoolean()
}
