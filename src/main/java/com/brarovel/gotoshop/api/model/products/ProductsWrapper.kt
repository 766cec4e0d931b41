/*
 * A page of products with totalCount; products is null when the key is missing.
 */
package com.brarovel.gotoshop.api.model.products

import com.google.gson.annotations.SerializedName

class ProductsWrapper(
    @SerializedName("products") var products: List<Product>? = null,
    @SerializedName("totalCount") var totalCount: Int = 0
)
