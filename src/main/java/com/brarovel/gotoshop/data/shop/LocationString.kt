package com.brarovel.gotoshop.data.shop

/**
 * A location as the server takes it: latitude and longitude as text.
 */
data class LocationString(
    val latitude: String?,
    val longitude: String?
)
