package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.util.List;

/**
 * Mode-specific part of ProductListFragment: loading, the list rows and the options menu.
 */
public interface BaseProductsListPresenter {

    void onStart(boolean isLoaded);

    void onStop();

    void onRefresh();

    /**
     * True when the presenter handled the update itself and no network load is needed.
     */
    boolean updateProducts();

    void refreshItems(boolean withFilter);

    void refreshAllCategoryItem();

    void updateRemoveMenu(Menu menu);

    void updateSearchMenuColor(Menu menu, Boolean isFill);

    void updateDateFilterMenuColor(Menu menu, Boolean isFill);

    void updateShopFilterMenuColor(Menu menu, Boolean isFill);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    boolean onOptionsItemSelected(Menu menu, MenuItem item, int id);

    int getTotal();

    ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback();

    void onFilterShopsResult(List<Shop> shops);
}
