/*
 * Holds one process-wide FavoriteShopsCache. getInstance() returns null until init() has run, and
 * each init() call swaps in a new AppCache.
 */
package com.brarovel.gotoshop.app.cache;

import com.brarovel.gotoshop.app.cache.favoriteshops.FavoriteShopsCache;

/**
 * In-memory caches of the process, created once by App.onCreate.
 */
public class AppCache {

    private static AppCache instance;

    private final FavoriteShopsCache favoriteShops = new FavoriteShopsCache();

    public static void init() {
        instance = new AppCache();
    }

    public static AppCache getInstance() {
        return instance;
    }

    public FavoriteShopsCache getFavoriteShops() {
        return favoriteShops;
    }
}
