package com.brarovel.gotoshop.api.model.shop

import com.google.gson.annotations.SerializedName

/**
 * A page of shops with the total count; ShopWrapper holds a single shop.
 */
class ShopsWrapper(
    @SerializedName("shops") var shops: List<Shop>? = null,
    @SerializedName("totalCount") var totalCount: Int = 0
)
