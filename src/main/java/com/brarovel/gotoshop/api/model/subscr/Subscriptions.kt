/*
 * Gson model of a success response whose subscribersapp list defaults to null when not supplied.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import com.brarovel.gotoshop.api.model.base.SuccessResponse

class Subscriptions(
        @SerializedName("subscribersapp")
        val subscribersapp: List<Subscription>? = null
) : SuccessResponse()
