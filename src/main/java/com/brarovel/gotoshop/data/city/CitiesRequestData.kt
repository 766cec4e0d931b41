package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.data.Step

/**
 * force skips the local cache; a non-empty search always asks the server.
 */
data class CitiesRequestData(
    val force: Boolean,
    val step: Step,
    val search: String?
)
