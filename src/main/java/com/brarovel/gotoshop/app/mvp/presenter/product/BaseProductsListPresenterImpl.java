/*
 * Shared options-menu handling for product list presenters. Menu clicks log analytics events,
 * toggle the all/favorite shop filter, open the date and category filter screens, switch the list
 * layout, open the map or go back. When favorite shops are enabled, onCreateOptionsMenu marks the
 * current shop type on a menu that a subclass has already inflated. The favorite choice is stored
 * through FavoriteShopsUtils, and the fragment is asked to reload when it changes.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.analytics.EventSender;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;

import java.util.List;

abstract class BaseProductsListPresenterImpl implements BaseProductsListPresenter {

    /**
     * The fragment being driven; each method reads data from it and pushes updates back to it.
     */
    protected ProductListFragment fragment;

    public BaseProductsListPresenterImpl(ProductListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true for ids handled here and false for any other id.
     */
    @Override
    public boolean onOptionsItemSelected(Menu menu, MenuItem item, int id) {
        switch (id) {
            case R.id.action_shop_type:
                App.get().getEventSender().event(EventSender.MENU_CLICK_SHOP_TYPE);
                break;
            // Switches only when the favorite filter is currently on; picking "all" while already
            // showing all only logs the click.
            case R.id.action_shop_type_all: {
                FragmentActivity activity = fragment.getActivity();
                final boolean shopTypeFavorite = FavoriteShopsUtils.isShopTypeFavorite(activity);
                if (shopTypeFavorite) {
                    updateShopTypeAndList(menu.findItem(R.id.action_shop_type), activity, shopTypeFavorite);
                }
                App.get().getEventSender().event(EventSender.MENU_CLICK_SHOP_TYPE_ALL);
                break;
            }
            // Mirror of the case above: a stored value of false is switched to true and the icon
            // follows; if already favorite, only the click is logged.
            case R.id.action_shop_type_favorite: {
                FragmentActivity activity = fragment.getActivity();
                final boolean shopTypeFavorite = FavoriteShopsUtils.isShopTypeFavorite(activity);
                if (!shopTypeFavorite) {
                    updateShopTypeAndList(menu.findItem(R.id.action_shop_type), activity, shopTypeFavorite);
                }
                App.get().getEventSender().event(EventSender.MENU_CLICK_SHOP_TYPE_FAVORITE);
                break;
            }
            case R.id.action_filter_date: {
                // REQUEST_ID is the request code. The result comes back to onActivityResult with that
                // code.
                fragment.startActivityForResult(new Intent(getActivity(), FilterDateActivity.class),
                        FilterDateActivity.REQUEST_ID);
                break;
            }
            // Resets ExpandableRecyclerView's shared expanded state, then opens the category
            // filter with the current city, shop, discount id and selected category.
            case R.id.action_filter_category: {
                ExpandableRecyclerView.resetExpanded();
                FilterCategoryActivity.start(fragment,fragment.getCity(), fragment.getShop(),
                        fragment.getDiscountId(), fragment.getSelectedCategory(), null);
                App.get().getEventSender().event(EventSender.MENU_CLICK_CATEGORY_FILTER);
                break;
            }
            // Flips the stored size: a small list becomes large and a large one small, and the
            // icon is set to the new value.
            case R.id.action_view_type: {
                boolean isSmall = !ProductListFragmentHelper.isViewSmall(getActivity());
                fragment.changeLayoutManager(isSmall);
                ProductsListMenu.updateMenuViewTypeIcon(item, isSmall);
                break;
            }
            case R.id.action_map:
                fragment.openMap();
                break;
            // The toolbar home button behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Does nothing for a null menu or when favorite shops are disabled. Otherwise it sets the shop
     * type icon and checks the entry matching the stored choice; for example, a stored favorite
     * checks the favorite item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            FragmentActivity activity = fragment.getActivity();
            if (FavoriteShopsUtils.isEnabled(activity)) {
                final boolean shopTypeFavorite = FavoriteShopsUtils.isShopTypeFavorite(activity);

                MenuItem menuItem = menu.findItem(R.id.action_shop_type);
                if (menuItem != null) {
                    ProductsListMenu.updateMenuTypeShopsIcon(menuItem, shopTypeFavorite);
                }

                if (shopTypeFavorite) {
                    setMenuItemCheckedTrue(menu, R.id.action_shop_type_favorite);
                } else {
                    setMenuItemCheckedTrue(menu, R.id.action_shop_type_all);
                }

            }
        }
    }

    /**
     * Absent items are skipped, so menus without that entry still work.
     */
    protected void setMenuItemCheckedTrue(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /**
     * Receives the current value and stores its opposite. The icon gets the same new value before
     * the fragment reloads for the new filter and updates its empty view.
     */
    private void updateShopTypeAndList(MenuItem menuItem, FragmentActivity activity, boolean shopTypeFavorite) {
        FavoriteShopsUtils.setShopTypeFavorite(activity, !shopTypeFavorite);
        ProductsListMenu.updateMenuTypeShopsIcon(menuItem, !shopTypeFavorite);
        fragment.updateFavoriteShopStateChanged();
        fragment.updateEmptyView();
    }

    /**
     * No callback by default; subclasses may override to supply one.
     */
    @Override
    public ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback() {
        return null;
    }

    protected Activity getActivity() {
        return fragment.getActivity();
    }


    @Override
    public void onFilterShopsResult(List<Shop> shops) {

    }

    /**
     * Subclasses name the menu they inflate in onCreateOptionsMenu.
     */
    public abstract int getMenuResourceId();
}
