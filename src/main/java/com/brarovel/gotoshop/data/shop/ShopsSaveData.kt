package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.Step

/**
 * One page of shops to store; step tells where the page starts.
 */
class ShopsSaveData(
    val step: Step,
    val search: String?,
    val shopsWrapper: ShopsWrapper
)
