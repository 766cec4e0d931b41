/*
 * Gson model of a subscription record as the server returns it, with snake_case property names
 * matching the JSON keys; cities_id arrives here as a string, unlike the Int city id in
 * Subscription.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName

class NewSubscription(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("users_id") val users_id: Int = 0,
    @SerializedName("cities_id") val cities_id: String? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("shops") val shops: String? = null,
    @SerializedName("date_subscribe") val date_subscribe: String? = null,
    @SerializedName("date_unsubscribe") val date_unsubscribe: String? = null,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("starthourmin") val starthourmin: String? = null,
    @SerializedName("endhourmin") val endhourmin: String? = null,
    @SerializedName("lang") val lang: String? = null
)
