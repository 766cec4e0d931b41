/*
 * Static helpers for products: one selects the shops a product is listed in, and the other maps a
 * small index to a color resource.
 */
package com.brarovel.gotoshop.api.model.products;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.util.ArrayList;
import java.util.List;

public class ProductHelper {

    /**
     * Keeps the input order of shops and adds a shop only when its id appears in the product's
     * shop ids; ids with no matching shop are simply skipped.
     */
    public static List<Shop> convertToShops(Product product, List<Shop> shops) {
        List<Shop> result = new ArrayList<>();
        for (Shop shop : shops){
            if (product.getShopsIds().contains(shop.getId())) {
                result.add(shop);
            }
        }
        return result;
    }

    /**
     * Indexes 0 to 2 map to color0 to color2. Any other index returns 0, which as an ARGB int is
     * fully transparent.
     */
    public static int getColor(Context context, int index){
        int color = 0;
        if (index == 0) {
            color = ContextCompat.getColor(context, R.color.color0);
        } else if (index == 1) {
            color = ContextCompat.getColor(context, R.color.color1);
        } else if (index == 2) {
            color = ContextCompat.getColor(context, R.color.color2);
        }
        return color;
    }

}
