/*
 * Success response whose payload is an optional subscription under the "subscribersapp" key.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import com.brarovel.gotoshop.api.model.base.SuccessResponse

class NewSubscriptions(
    @SerializedName("subscribersapp") val subscribersapp: NewSubscription? = null
) : SuccessResponse()
