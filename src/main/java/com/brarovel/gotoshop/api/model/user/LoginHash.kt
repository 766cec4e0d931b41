package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * The salt that the password hash for a login is built with.
 */
class LoginHash(
    @SerializedName("hash") val hash: String? = null
)
