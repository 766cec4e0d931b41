/*
 * Wraps an optional Category and two shop lists, both starting empty, as an observable binding
 * source. Equality and hash follow the wrapped category, so wrappers whose categories have equal
 * ids match. The id, name and discounts getters throw when the category or that field is null. The
 * comparator treats a null second category as order 0.
 */
package com.brarovel.gotoshop.api.model.category

import androidx.databinding.BaseObservable

import com.brarovel.gotoshop.api.model.shop.Shop

import java.io.Serializable

open class CategoryShops(val category: Category?) : BaseObservable(), Serializable, Comparator<Category> {
    open lateinit var shops: List<Shop>
    open lateinit var shopsAll: List<Shop>

    init {
        shops = ArrayList()
        shopsAll = ArrayList()
    }

    val id: Int
        get() = category!!.id!!

    val name: String
        get() = category!!.name!!

    val discounts: Int
        get() = category!!.discounts!!


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as CategoryShops

        return if (category != null) category == that.category else that.category == null
    }

    override fun hashCode(): Int {
        return category?.hashCode() ?: 0
    }

    // A null first category compares as equal to anything
    override fun compare(o1: Category?, o2: Category?) =
        if (o1 == null) 0 else o1.order.compareTo(o2?.order ?: 0)
}
