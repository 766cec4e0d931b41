/*
 * Counts a response as successful only when success equals 1; the default 0 reads as failure.
 */
package com.brarovel.gotoshop.api.model.base

import com.google.gson.annotations.SerializedName

interface ISuccessResponse {
    val success: Int
}

open class SuccessResponse(
    @SerializedName("success") override val success: Int = 0
) : ISuccessResponse

fun ISuccessResponse.isSuccess(): Boolean = success == 1
