/*
 * Holds an image source, src, with its sizes w and h.
 */
package com.brarovel.gotoshop.api.model.catalog

data class CatalogImage(
    val h: Int,
    val src: String,
    val w: Int
)
