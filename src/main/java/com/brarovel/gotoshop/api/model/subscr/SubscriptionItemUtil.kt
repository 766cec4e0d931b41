/*
 * Turns shop lists into the display text and the stored id string of a subscription, and supplies
 * a binding adapter that bolds a marker inside a text. shopsIdsToString writes the format that the
 * SubscriptionItem constructor parses back.
 */
@file:JvmName("SubscriptionItemUtil")

package com.brarovel.gotoshop.api.model.subscr

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem.Companion.ALL_SHOPS
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem.Companion.FAVORITE_SHOPS
import com.brarovel.gotoshop.utils.FavoriteShopsUtils

fun shopsToString(shops: List<Shop>?): String {
    return if (shops == null || shops.isEmpty()) {
        ""
    } else {
        val shopsBuilder = StringBuilder()
        for (i in shops.indices) {
            // A shop without a name is appended as the text "null".
            shopsBuilder.append(shops[i].name)
            if (i < shops.size - 1) {
                shopsBuilder.append(", ")
            }
        }
        shopsBuilder.toString()
    }
}

fun shopsIdsToString(shops: List<Shop>?): String {
    // An empty selection is stored as a keyword: favorite when that feature is on, otherwise all.
    if (shops == null || shops.isEmpty()) {
        return if (FavoriteShopsUtils.isEnabled(App.get())) {
            FAVORITE_SHOPS
        } else {
            ALL_SHOPS
        }
    }
    val shopsBuilder = StringBuilder()
    // E.g. shops with ids 3 and 7 give "3,7"; a null id is written as "null".
    for (i in shops.indices) {
        shopsBuilder.append(shops[i].id)
        if (i < shops.size - 1) {
            shopsBuilder.append(",")
        }
    }
    return shopsBuilder.toString()
}

@BindingAdapter(value = ["textData", "boldMask"])
fun setBoldText(textView: TextView, textValue: CharSequence, marker: String) {
    val text = textValue.toString()
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(marker)) {
        // Only the first occurrence is bolded, e.g. text "Shops: A" with marker "A" spans index 7
        // to 8.
        val markerIndex = text.indexOf(marker)
        // If the text or marker is empty or the marker is absent, the view's text is not set at
        // all.
        if (markerIndex >= 0) {
            val boldSpan = StyleSpan(Typeface.BOLD)
            val ssBuilder = SpannableStringBuilder(text)
            ssBuilder.setSpan(boldSpan, markerIndex, markerIndex + marker.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            textView.text = ssBuilder
        }
    }
}
