package com.brarovel.gotoshop.api.model.catalog

/**
 * A shop of a catalog; image is a path relative to the API address or an https URL.
 */
data class Shop(
    val image: String
)
