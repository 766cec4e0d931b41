package com.brarovel.gotoshop.data.core

import com.brarovel.gotoshop.api.model.base.ErrorData

/**
 * code is the HTTP status, -1 for no connection, or -4 to -10 for local cache errors.
 */
interface IBaseError<T> {
    val code: Int?
    val data: ErrorData<T>?
    val t: Throwable?
}
