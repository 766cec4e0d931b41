package com.brarovel.gotoshop.api.model.catalog

/**
 * totalCount comes as a string; callers parse it.
 */
data class Catalogs(
    val catalogs: List<Catalog>,
    val totalCount: String
)
