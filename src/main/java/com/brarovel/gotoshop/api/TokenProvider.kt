/*
 * Holds one bearer token, fixed when the provider is built.
 */
package com.brarovel.gotoshop.api

class TokenProvider(override val token: String) : ITokenProvider
