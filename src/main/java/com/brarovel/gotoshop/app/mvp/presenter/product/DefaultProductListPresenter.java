/*
 * Drives the product list for one shop. On start it requests products if none are loaded. It
 * builds the item list from the shop's products, followed, when tags are set, by a headed section
 * of products from other shops. It puts an "All" discount entry first before handing discounts to
 * the adapter. The remove items in its menu depend on whether any discounts exist, not on the
 * items.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.AppUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.util.List;

public class DefaultProductListPresenter extends BaseProductsListPresenterImpl {

    public DefaultProductListPresenter(ProductListFragment fragment) {
        super(fragment);
    }

    @Override
    public void onStart(boolean isLoaded) {
        if (!isLoaded) {
            fragment.updateProducts(false, fragment.getSelectedDiscount(), 0, fragment.getCity());
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean updateProducts() {
        return false;
    }

    /**
     * withFilter is not read; items are appended to whatever the list already holds, each shop
     * product tagged 545.
     */
    @Override
    public void refreshItems(boolean withFilter) {
        ProductsHandler productsHandler = fragment.getProductsHandler();
        if (productsHandler != null) {
            for (Product entry : fragment.getActionShopDataList()) {
                fragment.getProductItems().add(new DiscountItem(545, entry));
            }
        }

        // The other-shops section appears only when tags are set, a handler exists and that list
        // is non-empty. It has a header tagged 451, whose text is built from the tag names,
        // followed by each product tagged 545.
        if (!GlobalIntent.getTags().isEmpty() && productsHandler != null) {
            List<Product> actionInAnotherShops = fragment.getActionsInAnotherShopsDataList();
            if (!actionInAnotherShops.isEmpty()) {
                fragment.getProductItems().add(new DiscountItem(451,
                        fragment.getString(R.string.action_in_another_shops,
                                AppUtils.categoriesToString(GlobalIntent.getTags(), AppUtils.CATEGORY_NAMES))));
                for (Product entry : actionInAnotherShops) {
                    fragment.getProductItems().add(new DiscountItem(545, entry));
                }
            }
        }
    }

    /**
     * When the fragment has no item list, nothing is changed, including the adapter.
     */
    @Override
    public void refreshAllCategoryItem() {
        List<Discount> discounts = fragment.getDiscounts();
        ProductItemsList productItems = fragment.getProductItems();
        if (productItems != null) {
            // Adds the "All" entry (id 0) only when items exist, so an empty list stays empty; for
            // example, three items become four, with "All" at index 0. The adapter then gets the
            // discounts and restores its selected position.
            if (productItems.size() > 0 ) {
                Discount allDiscount = new Discount(0, "All");
                productItems.add(0, new DiscountItem(525, allDiscount));
            }

            fragment.getAdapter().setDiscountItems(discounts);
            fragment.getAdapter().setSelectedDiscountPosition();
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Enabled by whether discounts exist, unlike the all-products presenter, which checks the
     * items.
     */
    @Override
    public void updateRemoveMenu(Menu menu) {
        ProductsListMenu.updateRemoveDefaultMenu(menu, !fragment.getDiscounts().isEmpty());
    }

    @Override
    public void updateSearchMenuColor(Menu menu, Boolean isFill) {
        ProductsListMenu.updateMenuTypeSearchIconColor(menu.findItem(R.id.action_filter_category), isFill);
    }

    @Override
    public void updateDateFilterMenuColor(Menu menu, Boolean isFill) {
        ProductsListMenu.updateMenuTypeDateFilterIconColor(menu.findItem(R.id.action_filter_date), isFill);
    }

    @Override
    public void updateShopFilterMenuColor(Menu menu, Boolean isFill) {
        ProductsListMenu.updateMenuTypeSearchIconColor(menu.findItem(R.id.fav_filtr), isFill);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Inflates before the base call, because the base version only looks up items that must
     * already be in the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResourceId(), menu);
        ProductsListMenu.updateRemoveDefaultMenu(menu,!fragment.getDiscounts().isEmpty());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the count reported by the fragment's products handler.
     */
    @Override
    public int getTotal() {
        return fragment.getProductsHandler().getTotal();
    }

    /**
     * Selects the in-shop menu that the base presenter's click handling expects.
     */
    @Override
    public int getMenuResourceId() {
        return R.menu.app_action_bar_products_in_shop;
    }


}
