/*
 * Gson-mapped, Serializable user record; JSON "username" fills email and "photourl" fills
 * photoUrl, while userId defaults to -1 when unset.
 */
package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class User(
        @SerializedName("id")
        var userId: Long = -1,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("username")
        var email: String? = null,
        @SerializedName("photourl")
        var photoUrl: String? = null
) : Serializable
