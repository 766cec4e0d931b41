/*
 * Extension helpers for Shop: toggling its check mark and matching a product's shop by id.
 */
@file:JvmName("ShopUtils")

package com.brarovel.gotoshop.api.model.shop

import com.brarovel.gotoshop.api.model.products.Product

fun Shop.updateCheck(): Boolean {
    checked?.let {
        it.set(!it.get())
        // Returns the state after the toggle.
        return it.get()
    }
    return false
}

fun Shop?.inCurrentShop(productData: Product): Boolean {
    return if (this == null) {
        false
    } else {
        id == productData.shop?.id
    }
}
