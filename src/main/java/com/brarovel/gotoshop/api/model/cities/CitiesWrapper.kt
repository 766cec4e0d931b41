/*
 * Gson envelope for a city list response, with totalCount defaulting to 0 when built in Kotlin
 * without it.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CitiesWrapper(
    @Expose @SerializedName("cities") var cities: List<City>?,
    @Expose @SerializedName("totalCount") val totalCount: Int? = 0
)
