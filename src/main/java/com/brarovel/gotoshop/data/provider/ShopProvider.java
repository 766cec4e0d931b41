package com.brarovel.gotoshop.data.provider;

/**
 * The shop filter of a request: comma-joined shop ids, "favorite", or null for all shops.
 */
public interface ShopProvider {
    String getShopIds();
}
