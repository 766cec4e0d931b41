package com.brarovel.gotoshop.api.model.base

/**
 * The receiver string becomes the second constructor argument; the third argument is always null.
 */
fun String.toErrorData(): ErrorData<String> = ErrorData(
    "Custom user error data",
    this,
    null
)
