/*
 * Single shared instance whose getShopIds returns null, so a request carries no shop filter.
 */
package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.data.provider.ShopProvider;

/**
 * Puts no shop limit on a request.
 */
public class EmptyShopProvider implements ShopProvider {

    private static final EmptyShopProvider INSTANCE = new EmptyShopProvider();

    public static EmptyShopProvider get() {
        return INSTANCE;
    }

    @Override
    public String getShopIds() {
        return null;
    }
}
