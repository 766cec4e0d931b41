package com.brarovel.gotoshop.api.model.base

import com.google.gson.annotations.SerializedName

/**
 * An error body: message is the server code ("unauthorized", "invalid_request", ...), description
 * the text for the user, or an object of field messages, which Gson reads as a LinkedTreeMap.
 */
class ErrorData<E>(
    @SerializedName("message") val message: String? = null,
    @SerializedName("description") val description: E? = null,
    @SerializedName("code") val code: Int? = null
)

/**
 * The receiver string becomes the second constructor argument; the third argument is always null.
 */
fun String.toErrorData(): ErrorData<String> = ErrorData(
    "Custom user error data",
    this,
    null
)
