/*
 * Drives a product list fragment that shows products from other shops. It requests data once when
 * the fragment starts unloaded, then appends those products to the fragment's item list and hands
 * the fragment's discounts to the adapter. It inflates its own menu, where the remove items depend
 * on whether any items are shown. Option clicks and the shop type marks on the menu come from the
 * base presenter.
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

import java.util.List;

public class AllProductListPresenter extends BaseProductsListPresenterImpl {

    public AllProductListPresenter(ProductListFragment fragment) {
        super(fragment);
    }

    /**
     * Fetches only when nothing is loaded yet, passing the selected discount, 0 and the fragment's
     * city.
     */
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
     * withFilter is not read. Existing items are kept, and one DiscountItem tagged 545 is appended
     * per other-shop product, only when the fragment has a products handler.
     */
    @Override
    public void refreshItems(boolean withFilter) {
        ProductsHandler productsHandler = fragment.getProductsHandler();
        if (productsHandler != null) {
            for (Product entry : fragment.getActionsInAnotherShopsDataList()) {
                fragment.getProductItems().add(new DiscountItem(545, entry));
            }
        }
    }

    /**
     * When the fragment has no discounts (null), the adapter keeps whatever it had.
     */
    @Override
    public void refreshAllCategoryItem() {
        List<Discount> discounts = fragment.getDiscounts();
        if (discounts != null) {
            fragment.getAdapter().setDiscountItems(discounts);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void updateRemoveMenu(Menu menu) {
        ProductsListMenu.updateRemoveDefaultMenu(menu, hasContent());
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

    /**
     * True once refreshItems or anything else has put at least one item into the fragment's list.
     */
    private boolean hasContent() {
        return !fragment.getProductItems().isEmpty();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Inflates first so the remove and shop type items exist before they are updated. The base
     * call then sets the shop type icon and checks on the inflated items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResourceId(), menu);
        ProductsListMenu.updateRemoveDefaultMenu(menu,hasContent());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the count reported by the fragment's products handler.
     */
    @Override
    public int getTotal() {
        return fragment.getProductsHandler().getTotal();
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.app_action_bar_products_all;
    }


}
