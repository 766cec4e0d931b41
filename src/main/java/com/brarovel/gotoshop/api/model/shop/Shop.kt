/*
 * Gson model of a shop whose identity rests on id alone: equality, hash and ordering all read only
 * the id, so instances with the same id collapse in sets and maps. It also carries UI state
 * (filter, shown and subscription flags plus an observable check mark) and a DaoHelper contract
 * for storing and replacing the shop list.
 */
package com.brarovel.gotoshop.api.model.shop

import androidx.databinding.ObservableBoolean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Магазин
 */
class Shop(
    @SerializedName("id") var id: Int?,
    @SerializedName("name") var name: String?,
    @SerializedName("categories_id") var categoriesId: Int?,
    @SerializedName("image100") var urlIcon: String?,
    @SerializedName("discounts") var discounts: Int?,
    @SerializedName("distance") var distance: String?,
    @SerializedName("near") var isNear: Boolean,
    @SerializedName("image") var image: String?
) : Serializable, Comparable<Shop> {
    var isFilterShops: Boolean = false
    var isShown: Boolean = false
    var isSubscribe: Boolean = false

    /**
     * Created on first read as checked (true), so the getter never returns null; only this class
     * can assign it.
     */
    var checked: ObservableBoolean? = null
        get() {
            if (field == null) {
                field = ObservableBoolean(true)
            }
            return field
        }
        private set

    override fun compareTo(other: Shop): Int {
        // A null own id compares as equal; a null other id counts as 0, e.g. 5 against null gives
        // a positive result.
        return id?.compareTo(other.id ?: 0) ?: 0
    }

    override fun hashCode(): Int {
        return id ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Shop

        return (id == other.id)
    }

    companion object {

        @JvmStatic
        fun create(id: Int?, name: String?): Shop {
            return Shop(id, name, null, null, null, null, false, null)
        }

        @JvmStatic
        fun create(id: Int?): Shop {
            return Shop(id, null, null, null, null, null, false, null)
        }

        @JvmStatic
        fun create(): Shop {
            return Shop(null, null, null, null, null, null, false, null)
        }
    }

    interface DaoHelper {
        fun insert(shops: List<Shop>)

        fun deleteAll()

        fun getAll(): List<Shop>
    }

}
