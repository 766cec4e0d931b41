package com.brarovel.gotoshop.api.model.bonus_cards

import com.google.gson.annotations.SerializedName

/**
 * A page of the user's bonus cards.
 */
class DiscountCards(
    @SerializedName("discountCards") val discountCards: List<BonusCard> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0
)
