/*
 * Keeps the favorite shops list in memory only. The first save stores the caller's list itself.
 * Later saves copy into that same list, so the first list passed in changes in place.
 */
package com.brarovel.gotoshop.app.cache.favoriteshops;

import android.util.Log;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.cache.ICache;

import java.util.List;

public class FavoriteShopsCache implements ICache<List<Shop>> {

    private static final String TAG = "FavoriteShopsCache_";

    private List<Shop> shops;

    public FavoriteShopsCache() {
        Log.d(TAG, "newInstance");
    }

    @Override
    public void save(List<Shop> data) {
        if(shops == null) {
            shops = data;
        } else {
            // The stored list must be mutable, because clear and addAll change it.
            shops.clear();
            shops.addAll(data);
        }
    }

    @Override
    public List<Shop> load() {
        return shops;
    }

    @Override
    public void clear() {
        if(shops != null) {
            shops.clear();
        }
    }
}
