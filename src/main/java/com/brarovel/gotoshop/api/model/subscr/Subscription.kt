package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Таблица подписок
 */
class Subscription(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("cities_id") val citiesId: Int = 0,
    @SerializedName("shops") val shops: String? = null,
    @SerializedName("date_subscribe") val dateSubscribe: String? = null,
    @SerializedName("date_unsubscribe") val dateUnsubscribe: String? = null
) : Serializable
