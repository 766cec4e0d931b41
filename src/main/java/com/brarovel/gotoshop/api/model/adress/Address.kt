/*
 * Shop location read from JSON by Gson, with coordinates kept as strings and opening and closing
 * times for weekdays, Saturday and Sunday. marker and icon are map state marked @Transient, so
 * Gson neither reads nor writes them. Equality and hashing use only id and shopsId. Two addresses
 * with the same pair therefore match in sets and maps even when their other fields differ.
 */
package com.brarovel.gotoshop.api.model.adress

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.google.gson.annotations.SerializedName

class Address (
    @SerializedName("id") val id: String? = null, @SerializedName("shops_id") val shopsId: Int? = null, @SerializedName("info") val info: String? = null,
    @SerializedName("address") val address: String? = null, @SerializedName("lat") val lat: String? = null, @SerializedName("lng") val lng: String? = null,
    @SerializedName("timestart") val timestart: String? = null,
    @SerializedName("timeend") val timeend: String? = null, @SerializedName("timesatstart") val timesatstart: String? = null,
    @SerializedName("timesatend") val timesatend: String? = null,
    @SerializedName("timesunstart") val timesunstart: String? = null,
    @SerializedName("timesunend") val timesunend: String? = null,
    @SerializedName("addressuk") val addressuk: String? = null,
    @SerializedName("shopname") val shopname: String? = null,
    @SerializedName("imagemap") val imagemap: String? = null,
    @SerializedName("image50") val image50: String? = null,
    @SerializedName("image100") val image100: String? = null,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("shown") var isShown: Boolean = false) {
    @Transient var marker: Marker? = null
    @Transient var icon: Drawable? = null
    /**
     * A null lng throws NullPointerException and non-numeric text throws NumberFormatException;
     * "30.52" gives 30.52.
     */
    fun getLongitude(): Double = lng!!.toDouble()

    fun getLatitude(): Double = lat!!.toDouble()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Address

        if (id != other.id) return false
        // Two null shopsId values count as equal; a null against a number does not.
        if (shopsId != null) {
            if (shopsId != other.shopsId) return false
        } else if (other.shopsId != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal addresses hash alike; id null and shopsId 5
        // give 31 * 0 + 5 = 5.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (shopsId?.hashCode() ?: 0)
        return result
    }
    
    
}
