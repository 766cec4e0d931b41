/*
 * Adds an optional message to SuccessResponse; null when the reply lacks it.
 */
package com.brarovel.gotoshop.api.model.base

import com.google.gson.annotations.SerializedName

class MessageResponse(
    @SerializedName("message") val message: String? = null
) : SuccessResponse()
