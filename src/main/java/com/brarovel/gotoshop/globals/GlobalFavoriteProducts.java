/*
 * Holds one shared list of favourite products. setFavoriteProducts replaces its contents in place,
 * so any reference obtained earlier from getFavoriteProducts sees the new items.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.products.Product;

import java.util.ArrayList;
import java.util.List;

public class GlobalFavoriteProducts {
    private static final String TAG = GlobalFavoriteProducts.class.getSimpleName() + "_";
    private static FavoriteProductsHandler favoriteProductsHandler;
    private static int total = -1;
    private static List<Product> favoriteProducts = new ArrayList<>();

    public static List<Product> getFavoriteProducts() {
        return favoriteProducts;
    }

    public static void setFavoriteProducts(List<Product> favoriteProducts) {
        GlobalFavoriteProducts.favoriteProducts.clear();
        GlobalFavoriteProducts.favoriteProducts.addAll(favoriteProducts);
    }
}
