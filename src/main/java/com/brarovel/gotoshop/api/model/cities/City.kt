/*
 * Gson-mapped city record holding three name fields, state, region, coordinates and diff. Only id
 * lacks @Expose, so a Gson set to honour only exposed fields skips it. Cities sort by id, and the
 * current flag is not a constructor parameter. DaoHelper declares bulk insert, read-all and
 * delete-all.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class City (
    @SerializedName("id")var id: Int,
    @Expose @SerializedName("name")var name: String?,
    @Expose @SerializedName("name2")var name2: String?,
    @Expose @SerializedName("name3")var name3: String?,
    @Expose @SerializedName("state")var state: String?,
    @Expose @SerializedName("region")var region: String?,
    @Expose @SerializedName("lat")var latitude: Double?,
    @Expose @SerializedName("lng")var longitude: Double?,
    @Expose @SerializedName("diff")var diff: String?
) : Serializable, Comparable<City> {

    var current: Boolean = false

    override fun compareTo(other: City) = id.compareTo(other.id)

    interface DaoHelper {
        fun insert(cities: List<City>?)
        val all: List<City>
        fun deleteAll()
    }

    companion object {
        private const val serialVersionUID = 0L

        /**
         * Copies every constructor field into a new instance; current is not carried over and
         * starts false.
         */
        @JvmStatic fun create(city: City): City {
            return City(
                city.id, city.name, city.name2, city.name3, city.state, city.region,
                city.latitude, city.longitude, city.diff
            )
        }

        @JvmStatic fun create(id: Int, name: String?, lat: Double?, lng: Double?): City {
            return City(id, name, null, null, null, null, lat, lng, null)
        }

        /**
         * Sets only id, which is enough for id-based ordering.
         */
        @JvmStatic fun create(id: Int): City {
            return City(id, null, null, null, null, null, null, null, null)
        }

    }
}
