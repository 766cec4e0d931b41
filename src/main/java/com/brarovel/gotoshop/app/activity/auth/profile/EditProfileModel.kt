/*
 * Observable user, password, password error and progress flag; calling set() on any of them
 * updates the views bound to it.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.brarovel.gotoshop.api.model.user.User

/**
 * State bound to fragment_edit_profile.
 */
class EditProfileModel {
    val user = ObservableField<User>()
    val password = ObservableField<String>()
    val passwordError = ObservableField<String>()
    val progress = ObservableBoolean()
}
