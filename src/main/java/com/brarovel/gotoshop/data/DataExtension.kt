/*
 * Adapts Retrofit Calls to the data layer's callbacks. Each enqueueWith wraps the callback in a
 * CallDataCallbackWrapper that applies a converter to the response and defaultErrorConverter to
 * failures. It returns a CallDataCancelable built from the call and the wrapper. The second
 * overload first fetches the user from UserDataSource, and only then enqueues the call returned by
 * withToken. The remaining helpers build messages for, or throw on, unsupported functions.
 */
package com.brarovel.gotoshop.data

import com.brarovel.gotoshop.api.TokenProvider
import com.brarovel.gotoshop.api.withToken
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.CallDataCallbackWrapper
import com.brarovel.gotoshop.data.core.CallDataCancelable
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.defaultErrorConverter
import com.brarovel.gotoshop.data.user.UserDataSource
import retrofit2.Call

fun <R, T, E> Call<T>.enqueueWith(
        callback: IDataCallback<in R, E>,
        converter: ((T) -> R?)? = null
): IDataCancelable {

    val wrapper = CallDataCallbackWrapper(
            callback,
            converter ?: { value: T -> value as R? },
            { defaultErrorConverter(it) }
    )

    this.enqueue(wrapper)

    return CallDataCancelable(this, wrapper)
}

fun <R, T, E> Call<T>.enqueueWith(
        userDataSource: UserDataSource,
        callback: IDataCallback<in R, E>,
        converter: ((T) -> R?)? = null
): IDataCancelable {

    val wrapper = CallDataCallbackWrapper(
            callback,
            converter ?: { value: T -> value as R? },
            { defaultErrorConverter(it) }
    )

    userDataSource.get(
            DataCallbackAdapter(
                    success = { userWrapper ->
                        this.withToken(TokenProvider(userWrapper?.accessToken!!)).enqueue(wrapper)
                    },
                    error = { baseError -> callback.onError(BaseError(baseError.code, t = baseError.t)) }
            )
    )

    return CallDataCancelable(this, wrapper)
}

fun getNonSupportedMessage(clazz: String, function: String): String = "This function not supported, use class : $clazz for invoke function : $function."

/**
 * The return type Nothing lets callers use this as the body of a function that must return any
 * type.
 */
fun notSupported(clazz: Class<*>, function: String): Nothing = throw NonSupportedFunctionException(
        "Please don't use this function : $function(...) from class : ${clazz.simpleName}, it's not supported."
)
