/*
 * Builds an IDataCallback from two lambdas; onSuccess and onError forward straight to them.
 */
package com.brarovel.gotoshop.data.core

class DataCallbackAdapter<T, E>(
    private val error: (IBaseError<out E>) -> Unit,
    private val success: (T?) -> Unit
) : IDataCallback<T, E> {

    override fun onSuccess(data: T?) = success(data)

    override fun onError(baseError: IBaseError<out E>) = error(baseError)
}
