/*
 * Hosts FilterCategoryShopFragment in a screen opened for a result and supplies its shop data
 * through IShopDataLoadManager. start sends the already-checked shops and the city as extras.
 * onCreate reads both back and adds the fragment once. The fragment then calls update for the
 * searched shop list and updateFavorite for the favorites group. Both go through handlers scoped
 * to the same city and report the size of the list actually delivered. The fragment returns the
 * chosen shops in its result Intent under EXTRA_CHECKED_SHOPS.
 */
package com.brarovel.gotoshop.app.activity.filter.categoryshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.IShopDataLoadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterCategoryShopActivity extends BaseActivity implements IShopDataLoadManager {

    /**
     * Request code passed to startActivityForResult; the caller's onActivityResult should compare
     * against this value.
     */
    public static int REQUEST_ID = 1897;
    public static final String EXTRA_CITY = "extra.city";
    public static final String EXTRA_CHECKED_SHOPS = "extra.checked.shops";
    private ShopsHandler shopsHandler;
    private FavoriteShopsHandler favoriteHandler;
    private City city;

    public FilterCategoryShopActivity() {
    }

    public static void start(Activity activity, List<Shop> shops, City city) {
        Intent intent = new Intent(activity, FilterCategoryShopActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        // The shops list is cast to Serializable, so it must be a serializable implementation such
        // as ArrayList or this cast throws.
        intent.putExtra(EXTRA_CHECKED_SHOPS, (Serializable) shops);
        activity.startActivityForResult(intent, REQUEST_ID);
    }

    /**
     * The handlers are created before the fragment is added, so they exist before the fragment can
     * call update or updateFavorite.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        favoriteHandler = new FavoriteShopsHandler(this);
        shopsHandler = new ShopsHandler(this);
        Intent intent = getIntent();
        List<Shop> checked = (List<Shop>) intent.getSerializableExtra(EXTRA_CHECKED_SHOPS);
        this.city = (City) intent.getSerializableExtra(EXTRA_CITY);
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, FilterCategoryShopFragment.newInstance(checked, city))
                    .commit();
        }
    }

    @Override
    public void update(String search, BaseHandler.OnLoadListListener<Shop> onLoadListListener) {
        // The handler's own count is ignored; the listener gets the size of the returned list
        // instead.
        shopsHandler.updateShops(city, search, null, null, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int count) {
                onLoadListListener.onLoaded(shops, shops.size());
            }
        });
    }

    @Override
    public void updateFavorite(String search, BaseHandler.OnLoadListListener<Shop> onLoadListListener) {
        favoriteHandler.load(city, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int count) {
                List<Shop> result = shops;
                // TextUtils.isEmpty is true for null as well as "", so either keeps the unfiltered
                // list. Matching uses case-sensitive String.contains, so "Mar" keeps "Market" but
                // drops "market".
                if (!TextUtils.isEmpty(search)) {
                    result = new ArrayList<>();
                    for (Shop shop : shops) {
                        if (shop.getName().contains(search)) {
                            result.add(shop);
                        }
                    }
                }
                // The count passed on is the size of the filtered list.
                onLoadListListener.onLoaded(result, result.size());
            }
        }, 60 * 1000L);
    }

    /**
     * Only the shops handler is cleared; the favorites handler keeps its state.
     */
    @Override
    public void clear() {
        shopsHandler.clear();
    }

    @Override
    public void onShopCheckedChanged(Shop shop, boolean checked) {

    }
}
