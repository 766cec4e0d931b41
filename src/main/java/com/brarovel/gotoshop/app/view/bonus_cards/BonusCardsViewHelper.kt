/*
 * Maps a bonus card to view properties. A card with a non-empty cardShopId shows the shop image
 * and hides the name, and any other card, including a null one, does the reverse. Shop name and
 * image URL are looked up in GlobalShops by that id parsed as an Int.
 */
package com.brarovel.gotoshop.app.view.bonus_cards

import android.view.View
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.app.mvp.view.BaseView
import com.brarovel.gotoshop.globals.GlobalShops

/**
 * Card is assigned to a shop if cardShopId is set
 * Otherwise it's a common card
 */
class BonusCardsViewHelper : BaseView {

    companion object {
        @JvmStatic
        fun getImageVisibility(card: BonusCard?): Int = if (card?.cardShopId.isNullOrEmpty())
            View.GONE
        else View.VISIBLE

        @JvmStatic
        fun getNameVisibility(card: BonusCard?): Int = if (card?.cardShopId.isNullOrEmpty())
            View.VISIBLE
        else View.GONE

        @JvmStatic
        fun getShopName(card: BonusCard?): String = card?.cardShopId.takeIf { !it.isNullOrEmpty() }
            ?.run {
                try {
                    // A non-numeric id or no matching shop throws, and the catch returns an empty
                    // string. The card's own cardShopName is used only when cardShopId is null or
                    // empty, not when the lookup fails.
                    GlobalShops.getAllShops().first { it.id == this.toInt() }.name ?: ""
                } catch (ex: Exception) {
                    ""
                }
            } ?: (card?.cardShopName ?: "")

        @JvmStatic
        fun getShopUrl(card: BonusCard?): String = card?.cardShopId.takeIf { !it.isNullOrEmpty() }
            ?.run {
                try {
                    // This is the same lookup as getShopName, but with no shop id there is no
                    // fallback, so the URL is empty.
                    GlobalShops.getAllShops().first { it.id == this.toInt() }.image ?: ""
                } catch (ex: Exception) {
                    ""
                }
            } ?: ""
    }

}
