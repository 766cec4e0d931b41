package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.data.Step
import java.io.Serializable

/**
 * FavoriteProductRepository reads force (true skips the cached copies), and keeps its memory copy
 * for the city, shop and step it was loaded for.
 */
data class FavoriteProductRequestData(
    val force: Boolean,
    val step: Step? = null,

    val city: City,
    val shop: Shop? = null
) : Serializable
