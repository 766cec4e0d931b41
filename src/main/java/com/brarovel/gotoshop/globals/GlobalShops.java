/*
 * Holds app-wide shop state in static fields: the selected shop, the full shop list, a plain list
 * and a search list, each list with its own total. The list setters copy into the existing list
 * objects, so a list obtained from a getter keeps seeing later updates. load and loadAll fetch
 * shops through one shared ShopsHandler, reused while it belongs to the given activity, store the
 * result as the full list and then pass it to the optional listener. loadAll also writes the shops
 * to the local database in the background.
 */
package com.brarovel.gotoshop.globals;

import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class GlobalShops {
    private static final String TAG = "GlobalShops_";
    /**
     * Currently selected shop; null until setShop runs, and isCurrent compares products against
     * it.
     */
    private static Shop shop;
    /**
     * Shared by load and loadAll, and replaced whenever the caller's activity is not the one it
     * was built for.
     */
    private static ShopsHandler allShopsHandler;
    /**
     * Stays -1 until setTotalCount is called.
     */
    private static int total = -1;
    private static List<Shop> shops = new ArrayList<>();

    private static List<Shop> allShops = new ArrayList<>();

    public static List<Shop> getAllShops() {
        return allShops;
    }

    public static void setAllShops(List<Shop> shops) {
        // Clearing and refilling keeps the same list instance for everyone holding it. Passing
        // that very list in would empty it, since it is cleared before being copied.
        GlobalShops.allShops.clear();
        GlobalShops.allShops.addAll(shops);
    }

    public static List<Shop> getShops() {
        return shops;
    }

    public static void setShops(List<Shop> shops) {
        GlobalShops.shops.clear();
        GlobalShops.shops.addAll(shops);
    }

    public static int getSearchTotal() {
        return searchTotal;
    }

    public static void setSearchTotal(int searchTotal) {
        GlobalShops.searchTotal = searchTotal;
    }

    private static List<Shop> searchShops = new ArrayList<>();

    /**
     * Stays -1 until setSearchTotal is called.
     */
    private static int searchTotal = -1;

    public static List<Shop> getSearchShops() {
        return searchShops;
    }

    public static void setSearchShops(List<Shop> searchShops) {
        GlobalShops.searchShops.clear();
        GlobalShops.searchShops.addAll(searchShops);
    }

    public static Shop getShop() {
        return shop;
    }

    public static void setShop(Shop shop) {
        Log.d(TAG, "setShop: " + shop);
        GlobalShops.shop = shop;
    }

    /**
     * False when no shop is selected, it has no id, or the product has no shop; product must not
     * be null.
     */
    public static boolean isCurrent(Product product) {
        return shop != null && shop.getId() != null && product.getShop() != null
                && shop.getId().equals(product.getShop().getId());
    }

    public static int getTotalCount() {
        return total;
    }

    public static void setTotalCount(int total) {
        GlobalShops.total = total;
    }

    public static void load(BaseActivity activity, final BaseHandler.OnLoadListListener<Shop> listener) {
        // A handler bound to an earlier activity is not reused; a new one is made for this
        // activity.
        if (allShopsHandler == null || !allShopsHandler.isCurrentActivity(activity)) {
            allShopsHandler = new ShopsHandler(activity);
        }
        allShopsHandler.updateShops(
                null,
                "",
                null, null, new BaseHandler.OnLoadListListener<Shop>() {
                    @Override
                    public void onLoaded(final List<Shop> items, int total) {
                        Log.d(TAG, "onLoaded: ALL_SHOPS: " + total);

                        // The full list is replaced before the listener runs, so a listener
                        // reading getAllShops already sees these items.
                        GlobalShops.setAllShops(items);
                        // The listener may be null; the shops are stored either way.
                        if (listener != null) {
                            listener.onLoaded(items, total);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "onError: load all" + error);
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });
    }


    public static void loadAll(BaseActivity activity, final BaseHandler.OnLoadListListener<Shop> listener) {
        if (allShopsHandler == null || !allShopsHandler.isCurrentActivity(activity)) {
            allShopsHandler = new ShopsHandler(activity);
        }
        allShopsHandler.loadAll(activity, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> items, int total) {
                Log.d(TAG, "onLoaded: ALL_SHOPS: " + total);
                // The database insert is handed off to run in the background, so the list and
                // listener below are updated without waiting for it.
                AppExtensionKt.doAsync(() -> {
                    App.get().getDb().shopDao().insert(items);
                    return Unit.INSTANCE;
                });
                GlobalShops.setAllShops(items);
                if (listener != null) {
                    listener.onLoaded(items, total);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: load all" + error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
