/*
 * Single-city response; city stays null when the "city" key is absent.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.SerializedName

class CityWrapper(
    @SerializedName("city") val city: City? = null
)
