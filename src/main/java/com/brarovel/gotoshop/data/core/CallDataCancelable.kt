/*
 * Wraps a Retrofit call with its callback so it can be cancelled or re-sent; repeat enqueues a
 * clone, since a Retrofit call runs only once.
 */
package com.brarovel.gotoshop.data.core

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

open class CallDataCancelable<T>(
    private var call: Call<T>?,
    private val callback: Callback<T>
) : IDataCancelable {
    val TAG = "CallDataCancelable"
    override fun repeat() {
        Log.d(
            TAG,
            "repeat: call: $call, canceled: ${call?.isCanceled}, executed: ${call?.isExecuted}"
        )
        // After cancel() the call stays cancelled, so repeat then does nothing.
        if (call?.isCanceled != true) {
            call?.cancel()
            call = call?.clone()
            call?.enqueue(callback)
        }
    }

    override fun cancel() {
        if (call?.isCanceled != true) {
            call?.cancel()
        }
    }
}
