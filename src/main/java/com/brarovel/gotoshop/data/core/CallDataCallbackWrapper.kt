package com.brarovel.gotoshop.data.core

import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.model.base.ErrorData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns a Retrofit result into a data callback: a 2xx body goes through converter, any other
 * status becomes an error with that code, and a failed call is error -1 (no connection).
 */
class CallDataCallbackWrapper<R, T, E>(
    private val callback: IDataCallback<in R, E>,
    private val converter: (T) -> R?,
    private val errorConverter: (Response<T>) -> ErrorData<E>?
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            callback.onSuccess(response.body()?.let(converter))
        } else {
            callback.onError(BaseError(response.code(), errorConverter(response)))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A cancelled call was stopped on purpose (cancel or repeat), so nobody is told.
        if (!call.isCanceled) callback.onError(BaseError(-1, t = t))
    }
}

@Suppress("UNCHECKED_CAST")
fun <E> defaultErrorConverter(response: Response<*>): ErrorData<E>? =
    ErrorHandler.getError(response) as ErrorData<E>?
