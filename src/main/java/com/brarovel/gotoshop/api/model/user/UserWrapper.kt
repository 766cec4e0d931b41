/*
 * Gson model pairing a user with its access token and token type, plus a DaoHelper contract for
 * reading all, inserting and clearing stored wrappers.
 */
package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

data class UserWrapper(
        @SerializedName("id")
        var id: Long,
        @SerializedName("access_token")
        var accessToken: String?,
        @SerializedName("token_type")
        var tokenType: String?,
        @SerializedName("user")
        var user: User?
) {

    interface DaoHelper {

        fun getAll(): List<UserWrapper>

        fun insert(user: UserWrapper)

        fun deleteAll()

    }

}
