package com.brarovel.gotoshop.api

import retrofit2.Call

/**
 * Sets the single shared provider, so every later request through the interceptor uses it, not
 * only this call.
 */
fun <T> Call<T>.withToken(provider: ITokenProvider): Call<T> {
    API.provider = provider

    return this
}
