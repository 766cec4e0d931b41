/*
 * Single-product response; product is null when the key is missing.
 */
package com.brarovel.gotoshop.api.model.products

import com.google.gson.annotations.SerializedName

class ProductWrapper(
    @SerializedName("product") val product: Product? = null
)
