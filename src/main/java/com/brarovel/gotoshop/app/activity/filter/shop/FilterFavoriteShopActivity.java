/*
 * Lets the user edit favorite shops for one city by hosting FilterCategoryShopFragment and
 * answering its IShopDataLoadManager calls. start puts the city and title extras into an Intent
 * and launches for REQUEST_CODE; onCreate reads the city back and builds both handlers. update
 * fetches the city's shops through ShopsHandler, updateFavorite loads favorites through
 * FavoriteShopsHandler and filters them by name locally, and checking or unchecking a shop adds or
 * deletes it as a favorite at once.
 */
package com.brarovel.gotoshop.app.activity.filter.shop;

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
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterFavoriteShopActivity extends BaseActivity implements IShopDataLoadManager {

    private static final String EXTRA_CITY = "extra.city";
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_BUTTON_TITLE = "extra.buttonSave.title";

    public static final int REQUEST_CODE = 1577;

    /**
     * Set from the launch Intent; every load and favorite change is scoped to it.
     */
    private City city;

    private FavoriteShopsHandler favoriteHandler;
    private ShopsHandler shopsHandler;

    /**
     * The button-title extra is always -1 from this entry point.
     */
    public static final void start(Activity context, City city, int requestTitleId) {
        final Intent intent = getIntent(context, city);
        intent.putExtra(EXTRA_TITLE, requestTitleId);
        intent.putExtra(EXTRA_BUTTON_TITLE, -1);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    private static Intent getIntent(Activity context, City city) {
        final Intent intent = new Intent(context, FilterFavoriteShopActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_shop);

        favoriteHandler = new FavoriteShopsHandler(this);
        shopsHandler = new ShopsHandler(this);

        // Read on every create, recreation included, since the handlers need it for each call.
        city = (City) getIntent().getSerializableExtra(EXTRA_CITY);

        if (savedInstanceState == null) {
            // Added only on first creation; after recreation the fragment manager restores it with
            // its arguments.
            final FilterCategoryShopFragment filterFragment = FilterCategoryShopFragment.newInstance(Collections.EMPTY_LIST, city, false);
            FilterCategoryShopFragment.addToBundle(filterFragment.getArguments(), R.string.favorite_shops, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, filterFragment)
                    .commit();
        }
    }

    public static boolean isValid(int requestCode) {
        return requestCode == REQUEST_CODE;
    }


    @Override
    public void update(final String search, final BaseHandler.OnLoadListListener<Shop> listener) {
        shopsHandler.updateShops(city, search, null, null, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int totalCount) {
                // The count passed on is the size of the returned list, not totalCount from the
                // handler.
                listener.onLoaded(shops, shops.size());
            }
        });
    }

    @Override
    public void updateFavorite(final String search, final BaseHandler.OnLoadListListener<Shop> listener) {
        favoriteHandler.load(city, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int count) {
                final List<Shop> list;
                // Case-insensitive substring match on the name: search "mar" keeps "Market" and
                // drops "Bar". The count passed on is the unfiltered size, so here it is 2 while
                // the list holds 1.
                if (!TextUtils.isEmpty(search)) {
                    list = new ArrayList<>();
                    for (Shop shop : shops) {
                        if (shop.getName().toLowerCase().contains(search.toLowerCase())) {
                            list.add(shop);
                        }
                    }
                } else {
                    list = shops;
                }
                listener.onLoaded(list, shops.size());
            }
        }, 60000L);
    }

    @Override
    public void onShopCheckedChanged(Shop shop, boolean checked) {
        // Each toggle is sent to the handler immediately, with a null callback.
        if (checked) {
            favoriteHandler.add(shop, city, null);
        } else {
            favoriteHandler.delete(shop, city, null);
        }
    }

    @Override
    public void clear() {
        // Only the shop handler is cleared; favoriteHandler is not touched here.
        shopsHandler.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
