package com.brarovel.gotoshop.data.core

/**
 * Handles success itself and passes errors on to errorTarget, whose value type may differ.
 */
class SuccessDataCallbackWrapper<T, E>(
    private val errorTarget: IDataCallback<*, E>,
    private val success: (T?) -> Unit
) : IDataCallback<T, E> {

    override fun onSuccess(data: T?) = success(data)

    override fun onError(baseError: IBaseError<out E>) = errorTarget.onError(baseError)
}
