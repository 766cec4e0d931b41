/*
 * Opens a map of shops for a discount. start packs the shop name, discount id, city, shop list and
 * selected shop into intent extras. onCreate unpacks them, titles the screen with the shop name
 * and places a ProductsMapFragment built from those values into the container.
 */
package com.brarovel.gotoshop.app.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.ProductsMapFragment;
import com.brarovel.skidkaonline.R;

import java.io.Serializable;
import java.util.List;

public class MapActivity extends BaseActivity {
    private static final String EXTRA_SHOP_NAME = "extra.shop.name";
    private static String EXTRA_DISCOUNT_ID = "extra.discount";
    private static final String EXTRA_CITY = "extra.city";
    private static final String EXTRA_SHOP = "extra.shop";
    private static final String EXTRA_SHOPS = "extra.shops";

    private static final String TAG = "MapActivity_";
    private String shopName;
    private int discountId;
    private City city;
    private Shop shop;
    private List<Shop> shopList;


    /**
     * The shop list is cast to Serializable to go into the extras, so the List passed in must be a
     * Serializable implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, String shopName, int discountId, City city, List<Shop> shopList, Shop shop) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_SHOPS, (Serializable) shopList);
        intent.putExtra(EXTRA_SHOP, shop);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because the toolbar is looked up in the inflated layout.
     */
    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brarovel.gotoshop.R.layout.activity_map);
        initActionBar();

        shopName = getIntent().getStringExtra(EXTRA_SHOP_NAME);
        // Falls back to -1 when the intent carries no discount id.
        discountId = getIntent().getIntExtra(EXTRA_DISCOUNT_ID, -1);
        city = (City) getIntent().getSerializableExtra(EXTRA_CITY);
        shop = (Shop) getIntent().getSerializableExtra(EXTRA_SHOP);
        shopList = (List<Shop>) getIntent().getSerializableExtra(EXTRA_SHOPS);
        Log.d(TAG, "onCreate: discount id: " + discountId);
        setTitle(shopName);

        // After recreation the fragment manager restores the existing fragment itself, so the map
        // fragment is only added on first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.brarovel.gotoshop.R.id.container, ProductsMapFragment.newInstance(city, shopList, shop, -1, discountId))
                    .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
