package com.brarovel.gotoshop.data.user

/**
 * How the user signs in; grantType is what the token endpoint takes.
 */
enum class LoginProvider(val grantType: String) {
    PASSWORD("password")
}
