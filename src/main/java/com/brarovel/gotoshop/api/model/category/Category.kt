/*
 * Gson-mapped category model whose identity rests only on id: equals compares ids and hashCode
 * returns the id or 0. Sorting uses order, which defaults to 0 in the constructor and is left out
 * of toString. The companion factories build partial instances with discounts always null, and
 * DaoHelper declares bulk insert, read-all and delete-all for storage.
 */
package com.brarovel.gotoshop.api.model.category

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Category(
    @SerializedName("id")var id: Int?,
    @SerializedName("name")var name: String?,
    @SerializedName("discounts")var discounts: Int?,
    @SerializedName("order")var order: Int = 0
) : Serializable, Comparable<Category> {

    override fun toString(): String {
        return "Category{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", discounts=" + discounts +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val category = other as Category

        return id == category.id
    }

    /**
     * Ordering ignores id, so two unequal categories with the same order compare as 0.
     */
    override fun compareTo(other: Category) = order.compareTo(other.order)

    override fun hashCode(): Int {
        return id ?: 0
    }

    interface DaoHelper {
        fun insert(categories: List<Category>?)
        val all: List<Category>
        fun deleteAll()
    }

    companion object {
        private const val serialVersionUID = 1000010L

        @JvmStatic fun create(id: Int?, name: String?): Category {
            return Category(id, name, null)
        }

        @JvmStatic fun create(id: Int?): Category {
            return Category(id, null, null)
        }

        @JvmStatic fun create(): Category {
            return Category(null, null, null)
        }
    }
}
