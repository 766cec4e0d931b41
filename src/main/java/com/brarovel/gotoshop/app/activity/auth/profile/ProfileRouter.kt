package com.brarovel.gotoshop.app.activity.auth.profile

/**
 * Screen changes of the profile flow, implemented by the host activity.
 */
interface ProfileRouter {
    fun showScreen()
    fun editScreen()
    fun loginScreen()
    fun resetPasswordScreen()
    fun registerScreen()
}
