/*
 * Reads and writes the preferences that control favorite shops; showing them also requires
 * GlobalIntent.isAuth to be true.
 */
package com.brarovel.gotoshop.utils;

import android.content.Context;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.globals.GlobalIntent;

public class FavoriteShopsUtils {
    public static boolean isEnabled(Context context) {
        // The preference's default comes from a boolean resource and applies until a value is
        // saved.
        return GlobalIntent.isAuth() && PrefUtils.getBoolean(context, R.string.pref_key_show_love_shops,
                context.getResources().getBoolean(R.bool.default_show_love_shops_settings));
    }

    public static boolean isShopTypeFavorite(Context context) {
        // Stored under the main preference category, and false until setShopTypeFavorite saves a
        // value.
        return PrefUtils.getBoolean(context, R.string.pref_category_main, R.string.pref_key_shop_type_favorite, false);
    }

    public static void setShopTypeFavorite(Context context, boolean favorite) {
        PrefUtils.saveBoolean(context, R.string.pref_category_main, R.string.pref_key_shop_type_favorite, favorite);
    }
}
