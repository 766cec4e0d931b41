/*
 * Serializable city and product pair, the argument type of favorite add, delete and removeAll.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.products.Product
import java.io.Serializable

data class FavoriteProductChangeRequestData(
    val city: City,
    val product: Product
) : Serializable
