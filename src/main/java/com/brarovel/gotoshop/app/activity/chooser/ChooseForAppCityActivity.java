/*
 * A city chooser that makes the picked city the app's city and then reloads the app data for it
 * before opening the shops screen. The loads are chained: shops, then the city data, then favorite
 * shops if that feature is enabled, then categories. Each step starts inside the previous step's
 * success callback, so only a success leads to the next step. The final step opens the shops
 * screen and finishes this activity.
 */
package com.brarovel.gotoshop.app.activity.chooser;

import android.app.Activity;
import android.content.Intent;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.ViewUtils;

import java.util.List;

public class ChooseForAppCityActivity extends BaseChooseCityActivity {
    /**
     * In modal mode the chooser starts in a new task that clears the existing one, so back cannot
     * return to earlier screens.
     */
    public static void start(Activity fromActivity, boolean isModal) {
        Intent intent = new Intent(fromActivity, ChooseForAppCityActivity.class);
        if (isModal) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCityChanged(City city) {
        ViewUtils.hideKeyboard(this);
        // Nothing in this chain hides the progress; it stays until the activity finishes.
        showProgress();
        // The city is stored before the loads, so they run for the new city.
        GlobalIntent.setCity(city, getApplicationContext());

        GlobalShops.load(this, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int total) {
                GlobalIntent.loadCity(ChooseForAppCityActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        if (FavoriteShopsUtils.isEnabled(getApplicationContext())) {
                            FavoriteShopsHandler handler = new FavoriteShopsHandler(ChooseForAppCityActivity.this);
                            // The favorite shops passed to this callback are not used here;
                            // loading only moves on to the categories.
                            handler.load(GlobalIntent.getCity(), new BaseHandler.OnSuccessLoadListListener<Shop>() {
                                @Override
                                public void onLoaded(List<Shop> favoriteShops, int total) {
                                    loadCategory();
                                }
                            }, 0L);
                        } else {
                            loadCategory();
                        }

                    }

                    private void loadCategory() {
                        // Cached categories, favorite shops and favorite products are cleared
                        // before the categories for the new city are loaded.
                        GlobalCategories.getCategoriesList().clear();
                        App.get().getCache().getFavoriteShops().clear();
                        FavoriteProductsHandler.clearFavorite(getApplicationContext());
                        GlobalCategories.loadCategory(ChooseForAppCityActivity.this, new BaseHandler.OnSuccessLoadListListener<CategoryShops>() {
                            @Override
                            public void onLoaded(List<CategoryShops> categories, int total) {
                                ShopsActivityHelper.start(ChooseForAppCityActivity.this, false, null, null);
                                // Finishing removes the chooser, so back from the shops screen
                                // does not return to it.
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
