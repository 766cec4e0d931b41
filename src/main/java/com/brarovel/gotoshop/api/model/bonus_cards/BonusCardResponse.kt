package com.brarovel.gotoshop.api.model.bonus_cards

import com.google.gson.annotations.SerializedName

/**
 * The card as the server stored it after an add or update.
 */
class BonusCardResponse(
    @SerializedName("card") val card: BonusCard = BonusCard.create()
)
