/*
 * Categories with a totalCount; fields absent from the reply stay empty and zero.
 */
package com.brarovel.gotoshop.api.model.category

import com.google.gson.annotations.SerializedName

class Categories(
    @SerializedName("categories") val categories: List<Category> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0
)
