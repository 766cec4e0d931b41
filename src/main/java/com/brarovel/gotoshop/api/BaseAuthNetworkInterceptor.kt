/*
 * Adds an "Authorization: Bearer" header with API.provider's token to each request while a
 * provider is set; otherwise the request passes through unchanged.
 */
package com.brarovel.gotoshop.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class BaseAuthNetworkInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()

        val provider = API.provider
        request = if (provider != null) {
            request.newBuilder().addHeader("Authorization", "Bearer " + provider.token).build()
        } else
            chain.request()

        return chain.proceed(request)
    }
}
