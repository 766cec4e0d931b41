/*
 * An image source with width and height. Every field is nullable and mutable, so missing keys stay
 * null.
 */
package com.brarovel.gotoshop.api.model.products

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImageFull(
    @SerializedName("src") var src: String? = null,
    @SerializedName("w") var w: Int? = null,
    @SerializedName("h") var h: Int? = null
) : Serializable
