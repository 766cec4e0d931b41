package com.brarovel.gotoshop.app.activity.filter.shop;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;

/**
 * Implemented by the host of a shop picker fragment: it loads the shops (all or favourite ones,
 * optionally matching a search) and learns of each check change.
 */
public interface IShopDataLoadManager {
    void update(@Nullable String search, BaseHandler.OnLoadListListener<Shop> listener);

    void updateFavorite(@Nullable String search, BaseHandler.OnLoadListListener<Shop> listener);

    void onShopCheckedChanged(Shop shop, boolean checked);

    void clear();
}
