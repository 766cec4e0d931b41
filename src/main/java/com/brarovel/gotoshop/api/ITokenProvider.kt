package com.brarovel.gotoshop.api

/**
 * The bearer token that BaseAuthNetworkInterceptor adds to every request.
 */
interface ITokenProvider {
    val token: String
}
