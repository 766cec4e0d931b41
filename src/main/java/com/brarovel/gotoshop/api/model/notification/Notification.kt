package com.brarovel.gotoshop.api.model.notification

import com.google.gson.annotations.SerializedName

/**
 * A notice for the user; type 4 is an answer to the user's comment.
 */
class Notification(
    @SerializedName("type") val type: Int = 0,
    @SerializedName("viewed") val viewed: Boolean = false,
    @SerializedName("created") val created: String? = null,
    @SerializedName("daysTitle") val daysTitle: String? = null,
    @SerializedName("color") val color: Int? = null,
    @SerializedName("discountsDate") val discountsDate: String? = null,
    @SerializedName("discountsName") val discountsName: String? = null,
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("shopLogoUrl") val shopLogoUrl: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("comment") val comment: String? = null
)
