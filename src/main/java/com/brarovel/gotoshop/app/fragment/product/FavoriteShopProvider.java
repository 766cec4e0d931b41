package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.data.provider.ShopProvider;

/**
 * Limits a product request to the user's favourite shops; the server reads the shop ids
 * "favorite" as that set.
 */
public class FavoriteShopProvider implements ShopProvider {

    private static final FavoriteShopProvider INSTANCE = new FavoriteShopProvider();

    public static ShopProvider get() {
        return INSTANCE;
    }

    @Override
    public String getShopIds() {
        return "favorite";
    }
}
