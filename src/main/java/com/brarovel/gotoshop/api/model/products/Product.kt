/*
 * Gson fills the annotated fields from JSON, and missing keys keep the defaults shown. Identity is
 * the id alone: equals and hashCode use only id, so list and set lookups treat two copies with
 * different votes or prices as the same product. Sorting uses order instead, so products with
 * equal order tie without being equal. The helper getters and isFavorite turn nullable server
 * flags into plain values.
 */
package com.brarovel.gotoshop.api.model.products

import com.brarovel.gotoshop.api.model.shop.Shop
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A discounted product (a "discount" item of a shop). Stored in the Product table for the
 * favourites; shop and shops are filled in by the screens and are not stored.
 */
class Product : Serializable, Comparable<Product> {
    @SerializedName("id") var id: Long = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("image336") var image336: ImageFull? = null
    @SerializedName("imagefull") var imagefull: ImageFull? = null
    @SerializedName("countPlus") var countPlus: Int = 0
    @SerializedName("countMinus") var countMinus: Int = 0
    @SerializedName("discounts_id") var discountsId: Int? = null
    @SerializedName("shops_ids") var shopsIds: List<Int>? = null
    @SerializedName("comments") var comments: Int = 0
    @SerializedName("daystitle") var daysTitle: String? = null
    @SerializedName("noted") var noted: Int? = null
    @SerializedName("date") var date: String? = null
    @SerializedName("discount_name") var discountName: String? = null
    @SerializedName("color") var color: Int? = null
    @SerializedName("url") var url: String? = null
    @SerializedName("notalladdr") var notAllAddr: Int? = null
    @SerializedName("liked") var liked: Int = 0
    @SerializedName("priceafter") var priceAfter: String? = null
    @SerializedName("pricebefore") var priceBefore: String? = null
    @SerializedName("units") var units: String? = null
    @SerializedName("externalurl") var externalUrl: String? = null

    /**
     * Position in the stored favourites list.
     */
    var order: Int = 0

    var shop: Shop? = null
    var shops: ArrayList<Shop>? = null

    /**
     * 1 when the product is a favourite; a missing flag reads as 0.
     */
    val notedClean: Int?
        get() = noted ?: 0

    /**
     * Never null: a missing title reads as an empty string.
     */
    val daysTitleClean: String
        get() = daysTitle ?: ""

    /**
     * True only for the exact value 1; null, 0 or any other number reads as false.
     */
    fun isNotAllAddress(): Boolean = notAllAddr == 1

    /**
     * An empty string counts as no price, the same as null.
     */
    fun withCustomPrice(): Boolean = !priceAfter.isNullOrEmpty()

    fun withCustomUnits(): Boolean = !units.isNullOrEmpty()

    /**
     * Example: orders 2 and 5 give a negative result, so sorting puts order 2 first.
     */
    override fun compareTo(other: Product): Int = order.compareTo(other.order)

    override fun equals(other: Any?): Boolean = other is Product && other.id == id

    override fun hashCode(): Int = id.hashCode()

    interface DaoHelper {
        fun insert(products: List<Product>)
        val all: List<Product>
        fun getAllFavorite(): List<Product>
        fun deleteProduct(product: Product)
        fun deleteAll()
    }

    companion object {
        /**
         * A fixed serialVersionUID lets serialized Products be read back after compatible field
         * changes.
         */
        private const val serialVersionUID = 1L
    }
}

/**
 * True only when noted is exactly 1, so a value such as 2 also reads as not favourite.
 */
fun Product.isFavorite(): Boolean = notedClean == 1
