package com.brarovel.gotoshop.data.user

/**
 * password is sent as given, so it must already be the md5 hash the server keeps.
 */
class SignupRequestData(
    val email: String?,
    val password: String?,
    val name: String?,
    val lang: String? = null,
    val commentsIds: String? = null
)
