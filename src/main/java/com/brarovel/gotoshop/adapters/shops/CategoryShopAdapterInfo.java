package com.brarovel.gotoshop.adapters.shops;

/**
 * Marks the adapters of the shop category list.
 */
public interface CategoryShopAdapterInfo {
}
