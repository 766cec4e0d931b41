/*
 * Same shape as CatalogImage: src with its sizes w and h.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Image336(
    val h: Int,
    val src: String,
    val w: Int
)
