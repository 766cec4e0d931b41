/*
 * A page of discounts with totalCount; a missing list stays empty, not null.
 */
package com.brarovel.gotoshop.api.model.discount

import com.google.gson.annotations.SerializedName

class Discounts(
    @SerializedName("discounts") val discounts: List<Discount> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0
)
