package com.brarovel.gotoshop.data.core

/**
 * Result of a data-source call. The value may be null, for example when the server sends no body.
 */
interface IDataCallback<T, E> {
    fun onSuccess(data: T?)

    fun onError(baseError: IBaseError<out E>)
}
