package com.brarovel.gotoshop.api

import android.os.Handler
import android.os.Looper
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.api.service.ServiceApi
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The single Retrofit for the app. The services are built on first use from UrlProvider's
 * address and rebuilt after reset().
 */
object API {

    @Volatile
    var provider: ITokenProvider? = null

    @Volatile
    private var services: Services? = null

    val serviceApi: ServiceApi
        get() = services().serviceApi

    val favoriteApi: FavoriteProductsApi
        get() = services().favoriteApi

    /**
     * Drops the built services; the next call builds them again (after a language change).
     */
    fun reset() {
        services = null
    }

    @Synchronized
    private fun services(): Services = services ?: Services(UrlProvider().url).also { services = it }

    private class Services(baseUrl: String) {
        private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(BaseAuthNetworkInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            // Callbacks touch the screens: they run on the main thread, as Retrofit does by itself on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
        val serviceApi: ServiceApi = retrofit.create(ServiceApi::class.java)
        val favoriteApi: FavoriteProductsApi = retrofit.create(FavoriteProductsApi::class.java)
    }
}

/**
 * Sets the single shared provider, so every later request through the interceptor uses it, not
 * only this call.
 */
fun <T> Call<T>.withToken(provider: ITokenProvider): Call<T> {
    API.provider = provider

    return this
}
