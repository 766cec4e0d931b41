package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * The user's data for a city; countnotes is the number of favourite products there.
 */
class UserInfoResponse(
    @SerializedName("usercityinfo") val usercityinfo: UserCityInfo = UserCityInfo()
) {
    class UserCityInfo(
        @SerializedName("id") val id: Long = 0,
        @SerializedName("countnotes") val countnotes: Int = 0
    )
}
