/*
 * Holds analytics event names and parameter keys as constants, plus String extensions that turn a
 * key into a new Bundle holding one value, e.g. PARAM_SHOP_ID.toBundle(5). JvmName makes Java
 * callers see these top-level members under the class EventSender.
 */
@file:JvmName("EventSender")

package com.brarovel.gotoshop.app.analytics

import android.os.Bundle

private val TAG: String = "EventSender_"

const val PARAM_SHOP_NAME: String = "param_shop_name"
const val PARAM_SHOP_ID: String = "param_shop_id"
const val PARAM_SHOP_SHOW_DURATION: String = "param_shop_show_duration"

const val NAVIGATION_SHOP_OPEN: String = "nav_shop_open"
const val NAVIGATION_SHOP_CLOSE: String = "nav_shop_close"


const val MENU_CLICK_SHOP_TYPE: String = "menu_clk_shop_type"
const val MENU_CLICK_SHOP_TYPE_ALL: String = "menu_clk_shop_type_all"
const val MENU_CLICK_SHOP_TYPE_FAVORITE: String = "menu_clk_shop_type_fav"
const val MENU_CLICK_CATEGORY_FILTER: String = "menu_clk_cat_filter"


/**
 * The receiver string is the key, and each call builds a fresh Bundle with only that one entry.
 */
fun String.toBundle(value: String): Bundle = Bundle().also {
    it.putString(this, value)
}

fun String.toBundle(value: Int): Bundle = Bundle().also {
    it.putInt(this, value)
}

fun String.toBundle(value: Float): Bundle = Bundle().also {
    it.putFloat(this, value)
}
