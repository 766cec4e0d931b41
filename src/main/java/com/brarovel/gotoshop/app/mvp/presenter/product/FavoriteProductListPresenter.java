/*
 * Drives a fragment's list of favorite products. When online it loads them through
 * FavoriteProductsHandler; when offline it reads them from the local product table. It also keeps
 * the fragment's lists in step with favorite toggles and bulk deletion. A shop selection made in
 * FilterShopActivity comes back through onFilterShopsResult into mFilteredShops. That selection
 * then narrows the items built by refreshItems, the checked flags shown when the filter is
 * reopened, the shop ids sent with a delete-all request and the local clean-up after it. The
 * presenter returns itself as the adapter's favorite-state callback, so unticking a product
 * removes it from the fragment's lists at once.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ObservableBoolean;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteProductListPresenter extends BaseProductsListPresenterImpl implements ProductViewAdapter.FavoriteStateChangedCallback {
    private static final String TAG = "FavoriteProductListPre_";
    /**
     * Owns the loaded total that getTotal reports and that onStart checks to skip a second load.
     */
    private final FavoriteProductsHandler favoriteProductsHandler;
    /**
     * Null until a shop selection arrives through onFilterShopsResult; null means no shop
     * narrowing, while a non-null list restricts items to those shops.
     */
    private List<Shop> mFilteredShops = null;

    public FavoriteProductListPresenter(ProductListFragment f) {
        super(f);
        // The fragment must already be attached to a BaseActivity here, or the cast fails.
        favoriteProductsHandler = new FavoriteProductsHandler((BaseActivity) f.getActivity());
    }

    @Override
    public void onStart(boolean isLoaded) {
        if (NetworkUtils.isConnected(fragment.getActivity())) {
            // When the list is already loaded, or the handler already holds a nonzero total,
            // nothing is fetched and only the progress indicator is hidden.
            if (isLoaded || favoriteProductsHandler.getTotal() != 0) {
                fragment.hideProgress();
            } else {
                favoriteProductsHandler.loadFavorites(fragment.inFavoriteShops(), new BaseHandler.OnSuccessLoadListListener<Product>() {
                    @Override
                    public void onLoaded(List<Product> items, int total) {
                        fragment.clear();
                        Shop shop = fragment.getShop();
                        // Only a positive shop id narrows the list: with shop id 4, a favorite
                        // product whose shopsIds are [2, 4] is kept and one with [2] or no ids is
                        // dropped.
                        if (shop != null && shop.getId() != null && shop.getId() > 0) {
                            List<Product> itemsFiltered = new ArrayList<>();
                            for (Product item : items) {
                                List<?> shopsIds = item.getShopsIds();
                                if (shopsIds != null && !shopsIds.isEmpty() && shopsIds.contains(shop.getId()) && ProductKt.isFavorite(item)) {
                                    itemsFiltered.add(item);
                                }
                            }
                            // Sorting uses Product's natural ordering, so both branches hand the
                            // fragment the same order.
                            Collections.sort(itemsFiltered);
                            fragment.refreshListOnUiThread(itemsFiltered, null, total);
                        } else {
                            // Without a concrete shop, every favorite from the response is shown,
                            // whatever shops it belongs to.
                            List<Product> itemsFiltered = CollectionsKt.filter(items, ProductKt::isFavorite);
                            Collections.sort(itemsFiltered);
                            fragment.refreshListOnUiThread(itemsFiltered, null, total);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // An empty list with total 0 replaces whatever was shown, so the screen
                        // does not keep stale items after a failed load.
                        fragment.refreshListOnUiThread(Collections.emptyList(), null, 0);
                        Toast.makeText(fragment.getActivity(), R.string.need_auth, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // The database read runs on a background thread; refreshListOnUiThread is what brings
            // the result back to the screen.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    List<Product> items = App.get().getDb().productDao().getAll();
                    Collections.sort(items);
                    // Offline, the total is just the row count, and the rows are neither checked
                    // for the favorite flag nor narrowed by shop.
                    fragment.refreshListOnUiThread(items, null, items.size());
                }
            });
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void updateSearchMenuColor(Menu menu, Boolean enabled) {

    }

    @Override
    public void updateDateFilterMenuColor(Menu menu, Boolean enabled) {

    }

    @Override
    public void updateRemoveMenu(Menu menu) {
        // The remove action is shown or hidden according to isNeedShowMenu.
        ProductsListMenu.updateRemoveFavoritesMenu(menu, () -> isNeedShowMenu());
    }

    @Override
    public void updateShopFilterMenuColor(Menu menu, Boolean enabled) {
        ProductsListMenu.updateMenuTypeShopFilterIconColor(menu.findItem(R.id.fav_filtr), enabled);
    }

    @Override
    public boolean updateProducts() {
        // No request is made here: the progress and pull-to-refresh indicators are cleared and
        // true is returned at once.
        fragment.getProgressCompatFragmentDelegate().showProgress(false);
        fragment.hideRefresh();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(getMenuResourceId(), menu);
        // Visibility is set right after inflation so the delete action starts in the correct state
        // before the base class adjusts the menu.
        ProductsListMenu.updateRemoveFavoritesMenu(menu, () -> isNeedShowMenu());

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(Menu menu, MenuItem item, int id) {
        if (id == R.id.fav_filtr) {
            startShopFilter();
        } else if (id == R.id.delete_all) {
            int messageResId = R.string.delete_fav;
            String shops = null;
            // The shop-specific prompt and shop ids are used only when the fragment's shop filter
            // is on and at least one shop was chosen; otherwise the request carries null shops.
            if (fragment.isWithShopFilter() && mFilteredShops != null && !mFilteredShops.isEmpty()) {
                messageResId = R.string.delete_fav_shops;
                // The chosen shops' ids are joined into one string for the request.
                shops = AppExtensionKt.joinWithComa(mFilteredShops, shop -> shop.getId());
            }
            final String finalShops = shops;
            new AlertDialog.Builder(getActivity()).setTitle(fragment.getString(R.string.favorite))
                    .setMessage(fragment.getString(messageResId))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms; the response is handled even if
                            // the screen has gone, and handleAllFavoritesDeleted itself checks
                            // whether the fragment is attached.
                            API.INSTANCE.getServiceApi().deleteFavorites(GlobalIntent.getSiteId(), GlobalIntent.getCity().getId(),
                                    null, finalShops, GlobalIntent.getAuthToken())
                                    .enqueue(new SnackBarNoInternetCallback<SuccessResponse>((BaseActivity) fragment.getActivity()) {
                                        @Override
                                        public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                                            super.onResponse(call, response);
                                            handleAllFavoritesDeleted(response);
                                            if (fragment.isAdded() && fragment.isWithShopFilter()) {
                                                // Passing true means that, when online, onStart only
                                                // hides the progress indicator rather than fetching
                                                // again; offline it reloads from the database.
                                                FavoriteProductListPresenter.this.onStart(true);
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
        } else {
            return super.onOptionsItemSelected(menu, item, id);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the products the fragment already holds and keeps only those still marked
        // favorite.
        List<Product> items = CollectionsKt.filter(fragment.getActionShopDataList(), ProductKt::isFavorite);
        fragment.refreshListOnUiThread(items, null, getTotal());
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.app_action_bar_favorite;
    }

    @Override
    public int getTotal() {
        return favoriteProductsHandler.getTotal();
    }

    @Override
    public void refreshItems(boolean filter) {
        // Works on a sorted copy, so the fragment's own list order is left as it was.
        ArrayList<Product> itemsSorted = new ArrayList<>(fragment.getProductShopDataList());
        Collections.sort(itemsSorted);
        for (Product product : itemsSorted) {
            if (product.getShop() == null) {
                List<Shop> sortedShopList = fragment.getSortedShopList();
                if (product.getShopsIds() != null && !product.getShopsIds().isEmpty()) {

                    // The first shop id is wrapped in a Shop and searched for in the fragment's
                    // sorted shop list; the search only finds it if that list is sorted by Shop's
                    // natural ordering.
                    int index = Collections.binarySearch(sortedShopList, Shop.create(product.getShopsIds().get(0)));
                    if (index >= 0 && index < sortedShopList.size()) {
                        product.setShop(sortedShopList.get(index));
                    }
                }
            }

            if (filter) {
                // With filter on and no selection yet, every product is added; with a selection,
                // only products whose resolved shop is in it.
                if (mFilteredShops == null || mFilteredShops.contains(product.getShop())) {
                    fragment.getProductItems().add(new DiscountItem(545, product));
                }
            } else {
                fragment.getProductItems().add(new DiscountItem(545, product));
            }
        }
    }

    private void startShopFilter() {
        // The linked set drops repeated shops and keeps them in the order first met in the product
        // list.
        Set<Shop> shops = new LinkedHashSet<>();
        List<Product> allProducts = fragment.getProductShopDataList();
        if (allProducts != null) {
            for (Product product : allProducts) {
                Shop shop = product.getShop();
                if (shop != null) {
                    if (fragment.isWithShopFilter()) {
                        // When the shop filter is on, this sets the flag on the shared Shop
                        // objects: all checked if nothing was chosen yet, otherwise only the
                        // chosen shops.
                        shop.getChecked().set(mFilteredShops == null || mFilteredShops.contains(shop));
                    }
                    shops.add(shop);
                }
            }
        }
        FilterShopActivity.start(fragment, new ArrayList<>(shops));
    }

    @Override
    public void refreshAllCategoryItem() {
        // The adapter keeps its previous discounts when the fragment has none.
        List<Discount> src = fragment.getDiscounts();
        if (src != null) {
            fragment.getAdapter().setDiscountItems(src);
        }
    }

    @Override
    public void onFilterShopsResult(List<Shop> shops) {
        // The list is stored as given; an empty list counts as a selection in refreshItems but not
        // when building a delete request.
        this.mFilteredShops = shops;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extra must be present before it is cast to Product.
        if (resultCode == Activity.RESULT_OK && requestCode == 1258 && data.hasExtra("extras.key.result.product")) {
            // Request code 1258 with an OK result carries an edited product that replaces the
            // matching one in the fragment.
            Product result = (Product) data.getSerializableExtra("extras.key.result.product");
            fragment.updateProduct(result);
            return true;
        }
        return false;
    }

    /**
     * On success, the deleted favorites have their noted flag reset and leave the local lists:
     * all of them, or with a shop filter those listed in one of the chosen shops, as on the
     * server. The on-screen lists change only while the fragment is attached. Any failure goes to
     * ErrorHandler and leaves the lists untouched.
     */
    public void handleAllFavoritesDeleted(Response<SuccessResponse> response) {
        if (response.isSuccessful()) {
            // Uses the same test as the delete request, so local clean-up matches what was sent to
            // the server.
            final boolean byShops = fragment.isWithShopFilter() && mFilteredShops != null && !mFilteredShops.isEmpty();
            List<Product> kept = new ArrayList<>();
            List<Product> listFromDatabase = FavoriteProductsHandler.getFavorites();
            if (listFromDatabase != null) {
                for (Product product : listFromDatabase) {
                    // Example: with chosen shops 3 and 7, a product listed in shop 5 only is kept,
                    // while one listed in shop 7 gets noted set to 0. Without byShops nothing is
                    // kept.
                    if (byShops && !CollectionsKt.any(mFilteredShops, shop -> product.getShopsIds() != null && product.getShopsIds().contains(shop.getId()))) {
                        kept.add(product);
                    } else {
                        product.setNoted(0);
                    }
                }
                // The favorites list is read before clearFavorite runs, and the kept products are
                // then appended to that earlier list.
                FavoriteProductsHandler.clearFavorite(App.get());
                listFromDatabase.addAll(kept);
            }
            if (fragment.isAdded()) {
                // retainAll with an empty kept list empties both on-screen lists, which is the
                // result of a delete without shop narrowing.
                if (fragment.getActionShopDataList() != null)
                    fragment.getActionShopDataList().retainAll(kept);
                if (fragment.getActionsInAnotherShopsDataList() != null)
                    fragment.getActionsInAnotherShopsDataList().retainAll(kept);

                fragment.refreshListOnUiThread(fragment.getActionShopDataList(),
                        fragment.getActionsInAnotherShopsDataList(), getTotal());
            }
        } else {
            ErrorHandler.handleErrors(response);
        }
    }

    private boolean isNeedShowMenu() {
        List<Product> favList = FavoriteProductsHandler.getFavorites();
        // The delete action stays visible with no favorites left as long as a shop selection
        // exists; it is hidden only when both are empty.
        boolean listIsEmpty = favList.isEmpty();

        if (listIsEmpty) {
            listIsEmpty = mFilteredShops == null || mFilteredShops.isEmpty();
        }
        return !listIsEmpty;
    }

    @Override
    public void onStateChanged(int position, Product product, boolean isFav) {
        // Toggles arriving after the fragment is detached are ignored.
        if ((fragment == null) || (!fragment.isAdded())) return;
        List<Product> actionsForShop = fragment.getActionShopDataList();
        List<Product> actionsInAnotherShops = fragment.getActionsInAnotherShopsDataList();
        // Only unticking changes the lists; a product marked favorite again is not re-added here.
        if (!isFav) {
            if (actionsForShop != null) {
                actionsForShop.remove(product);
            }
            if (actionsInAnotherShops != null) {
                actionsInAnotherShops.remove(product);
            }
        }
    }

    @Override
    public ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback() {
        return this;
    }
}
