package com.brarovel.gotoshop.api.model.discount

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A discount (promotion) of a shop. color is 0 (orange), 1 (red) or other (green).
 */
class Discount(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null
) : Serializable {
    @SerializedName("date") var date: String? = null
    @SerializedName("daystitle") var daystitle: String? = null
    @SerializedName("color") var color: Int = 0
    @SerializedName("startdate") var startdate: String? = null
    @SerializedName("enddate") var enddate: String? = null
}
