/*
 * Holds an address image url with two further string fields, all declared non-null.
 */
package com.brarovel.gotoshop.api.model.catalog

data class AddressesImage(
    val h: String,
    val url: String,
    val w: String
)
