package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.Step

/**
 * One page of cities to store; step tells where the page starts.
 */
class CitiesSaveData(
    val step: Step,
    val search: String?,
    val citiesWrapper: CitiesWrapper
)
