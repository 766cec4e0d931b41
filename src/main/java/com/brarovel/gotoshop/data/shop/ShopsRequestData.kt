/*
 * Parameters of one shop query; force skips the cache, and categoryId -1 means every category.
 */
package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.data.Step

class ShopsRequestData(
    val force: Boolean,
    val step: Step,
    val search: String?,
    val city: City,
    val categoryId: Int? = -1,
    val location: LocationString? = null
)
