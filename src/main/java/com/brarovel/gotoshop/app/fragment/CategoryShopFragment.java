/*
 * Shows shops grouped into category rows, each filtered by a search text that counts only from
 * three characters. doRequest starts three loads: all shops (or search results) into GlobalShops,
 * shops near the current location, and favorite shops. The full-list load ends in refresh, which
 * rebuilds the rows: the near row at index 0, then favorites, then each global category that has
 * matches. The near and favorite loads patch their own row in place. All of them edit the one
 * categories list that the adapter also holds, and each edit is followed by a matching notify
 * call.
 */
package com.brarovel.gotoshop.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.CategoryShopsRecyclerAdapter;
import com.brarovel.gotoshop.adapters.shops.CategoryShopAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.handler.StrLocation;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.analytics.EventSender;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Extends LocationFragment, whose location field and callbacks (locationUpdated,
 * locationStateChanged, onConnectionFailed) drive the near row.
 */
public class CategoryShopFragment extends LocationFragment {

    private static final String TAG = "CategoryShopFragment";

    private static final String EXTRA_KEY_CITY = "extra.key.city";
    private static final String EXTRA_KEY_SHOP = "extra.key.shop";

    /**
     * Set false while refresh rebuilds the rows and true again afterwards, so a refresh that runs
     * during a rebuild skips the rebuild.
     */
    private boolean canRefresh = true;
    /**
     * Becomes true at the first non-null location fix, so locationUpdated starts a near request
     * only once per reset; onViewCreated and the search action reset it.
     */
    private boolean isInit = false;

    /**
     * CATEGORY_ID_NEAR is also used as the list index of the near row (addEmptyNearCategory,
     * refreshNear), which agrees with isNearCategory's check of index 0 only while its value is 0.
     */
    public static final int CATEGORY_ID_NEAR = 0;
    public static final int CATEGORY_ID_FAVORITE = -1;

    private EditText mEditTextSearch;
    /**
     * The search in effect: "" when the typed text is shorter than 3 characters, otherwise the
     * text itself.
     */
    private String mLastSearchString = "";

    /**
     * This same instance is given to the adapter, so it is changed in place and never replaced
     * after onViewCreated.
     */
    private List<CategoryShops> categories;
    private CategoryShopAdapter adapter;

    private City city;
    private Shop shop;
    private RecyclerView recyclerView;
    private View notFound;

    private ProgressCompatFragmentDelegate progressDelegate;

    /**
     * Each handler is created lazily in its prepareAndStart method, and a new load starts only
     * when the previous one is no longer running.
     */
    private ShopsHandler shopsHandler;
    private ShopsHandler nearShopsHandler;
    private FavoriteShopsHandler favoriteShopsHandler;

    /**
     * City and shop travel as serializable arguments and are read back in onCreate, so they
     * survive re-creation of the fragment.
     */
    public static Fragment newInstance(City city, Shop shop) {
        Fragment fragment = new CategoryShopFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_CITY, city);
        args.putSerializable(EXTRA_KEY_SHOP, shop);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refills the category's shops and shopsAll from searchShops, keeping shops whose category id
     * matches (any shop when the category id is 0) and whose name contains the search text,
     * ignoring case. The category is appended to categories only if something matched, and the
     * match count is returned. Example: search "caf" with "Cafe A" and "Bar" in category 5 gives
     * category 5 one shop and returns 1.
     */
    private int addToCategory(CategoryShops category, List<Shop> searchShops) {
        List<Shop> shops = category.shops;
        List<Shop> shopsAll = category.shopsAll;
        // These lists belong to the GlobalCategories entry, so clearing them also empties the
        // cached category.
        shops.clear();
        shopsAll.clear();
        int length = searchShops.size();
        for (int i = 0; i < length; i++) {
            Shop shop = searchShops.get(i);
            // Duplicates are detected through Shop equality, so a shop listed twice is added once.
            if (!shopsAll.contains(shop)) {
                if ((category.getId() == shop.getCategoriesId() || category.getId() == 0)
                        && shop.getName().toLowerCase().contains(getSearchString().toLowerCase())) {
                    // Stamps the shop with the id of the category it was placed in.
                    shop.setCategoriesId(category.getId());
                    shops.add(shop);
                    shopsAll.add(shop);
                }
            }
        }
        // Read before the append, so it is the index the category would take.
        int categoryCount = categories.size();
        if (shops.size() > 0) {
            categories.add(category);
        }
        if (adapter != null && recyclerView != null) {
            if (adapter.getItemCount() < categoryCount) {
                adapter.notifyItemChanged(categoryCount);
            }
        }
        return shops.size();
    }

    /**
     * Shows the spinner and then starts all three loads; updateNoDataAndProgress hides the spinner
     * later.
     */
    public void doRequest() {
        progressDelegate.showProgress(true);
        prepareAndStartUpdateShops();
        prepareAndStartUpdateNearShops();
        prepareAndStartUpdateFavoriteShops();
    }

    /**
     * When a search is in effect, favorites whose names don't match are dropped, and the row is
     * removed if none are left. Otherwise the existing favorite row is updated in place, or a new
     * one is inserted right after the near row (index 1) or at the top (index 0).
     */
    private void startUpdateFavoriteShops() {
        if (isAdded()) {
            favoriteShopsHandler.load(city, new BaseHandler.OnSuccessLoadListListener<Shop>() {
                @Override
                public void onLoaded(List<Shop> list, int count) {
                    // Re-checked because the callback can arrive after the fragment is detached.
                    if (isAdded()) {
                        if (getSearchLength() >= 3) {
                            List<Shop> shops = new ArrayList<>();
                            for (Shop shop : list) {
                                if (shop.getName().toLowerCase().contains(getSearchString().toLowerCase())) {
                                    shops.add(shop);
                                }
                            }
                            if (shops.isEmpty()) {
                                removeFavoriteCategory();
                                return;
                            } else {
                                list = shops;
                            }
                        }
                        CategoryShops category;
                        boolean hasInList = false;
                        for (int i = 0; i < categories.size(); i++) {
                            category = categories.get(i);
                            if (category.getId() == CATEGORY_ID_FAVORITE) {
                                updateViewedShopList(list, category);
                                // shopsAll always gets the raw list; shops, which holds the add
                                // tile, is set only by updateViewedShopList.
                                category.shopsAll = list;
                                adapter.notifyItemChanged(i);
                                hasInList = true;
                                break;
                            }
                        }
                        if (!hasInList) {
                            boolean isNearCategory = isNearCategory();
                            // Keeps the near row first whenever it is present.
                            int position = isNearCategory ? 1 : 0;
                            Category favoriteCategory = new Category(CATEGORY_ID_FAVORITE, getString(R.string.category_title_favorite), 0, position);
                            CategoryShops categoryShops = new CategoryShops(favoriteCategory);
                            updateViewedShopList(list, categoryShops);
                            categoryShops.shopsAll = list;
                            categories.add(position, categoryShops);
                            adapter.notifyItemInserted(position);
                            recyclerView.scrollToPosition(0);
                        }

                    }
                }
            }, 60 * 1000);
        }
    }

    /**
     * Copies the list and appends the add tile only when no search is in effect, so the tile is
     * hidden while searching.
     */
    private void updateViewedShopList(List<Shop> list, CategoryShops category) {
        if (isAdded() && getSearchLength() < 3) {
            List<Shop> shops = new ArrayList<>(list);
            // trailing pseudo-shop that opens the favorite shops chooser
            Shop addShop = Shop.create(CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD, getString(R.string.app_add));
            shops.add(addShop);
            category.shops = shops;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            shop = (Shop) args.getSerializable(EXTRA_KEY_SHOP);
            city = (City) args.getSerializable(EXTRA_KEY_CITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_category, container, false);
    }

    /**
     * categories, the adapter and progressDelegate are all set up before the final doRequest,
     * because its callbacks and refresh use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDelegate = new ProgressCompatFragmentDelegate(this);
        progressDelegate.initProgress(view);
        notFound = view.findViewById(R.id.not_found);
        recyclerView = view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stays hidden until the first refresh makes it visible.
        recyclerView.setVisibility(View.GONE);
        categories = new ArrayList<>();
        categories.addAll(GlobalCategories.getCategoriesList());
        // The supplier reads the location field each time it is called, so the adapter sees later
        // fixes.
        adapter = new CategoryShopAdapter(getActivity(), categories, () -> location);
        adapter.setOnShopSelectedListener(shop -> {
            // Id VIEW_TYPE_ADD is the pseudo-shop appended in updateViewedShopList; both places must use the
            // same id.
            if (shop.getId() == CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD) {
                FilterFavoriteShopActivity.start((Activity) view.getContext(), city, R.string.choose_shops);
            } else {
                NavigationActivity.resetLastSelected();
                Bundle arguments = ProductListFragmentHelper.newBundle(357, -1, city, shop, GlobalShops.getShops());
                ProductFiltersHelper.start(getActivity(), 357, arguments);
            }
        });
        // Shows the near-row spinner for at most 8 seconds and opens the GPS settings request;
        // onRequestLocationDialogUserGranted hides the spinner early if the user declines.
        adapter.setOnEnableGPSClickListener(v -> {
            adapter.changeNearShopsProgress(true);
            v.postDelayed(() -> {
                if (isAdded()) {
                    adapter.changeNearShopsProgress(false);
                }
            }, 8 * 1000);
            requestGPSSettings(true, null);
        });
        // Stores the chosen id in GlobalCategories.categoryId and opens the shop list with the
        // current search text.
        adapter.setOnCategoryListener((baseAdapter, v, position, item) -> {
            int id = item.getId();
            Log.d(TAG, "onClick: " + id);
            GlobalCategories.categoryId = id;
            ShopsActivityHelper.start(getActivity(), true, item, getSearchString());
        });
        recyclerView.setAdapter(adapter);

        mEditTextSearch = view.findViewById(R.id.shop_input);
        // Resets isInit so the next location fix asks for near shops again, then reloads; the
        // search value itself comes from the text watcher.
        mEditTextSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            ViewUtils.hideKeyboard(textView);
            isInit = false;
            doRequest();
            return true;
        });

        isInit = false;
        mEditTextSearch.addTextChangedListener(textChangedListener);

        doRequest();
    }

    @Override
    protected void onRequestLocationDialogUserGranted(boolean isGranted) {
        super.onRequestLocationDialogUserGranted(isGranted);
        if (adapter != null && !isGranted) {
            adapter.changeNearShopsProgress(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!LocationHelper.isNearShopsEnabled(getContext())) {
            removeNearCategory();
        } else {
            if (!isNearCategory()) {
                addEmptyNearCategory();
            }
            prepareAndStartUpdateNearShops();
        }
        prepareAndStartUpdateFavoriteShops();
    }

    /**
     * Removes only the row at index 0, and only if it is the near row.
     */
    private void removeNearCategory() {
        if (!categories.isEmpty()) {
            CategoryShops firstCategory = categories.get(0);
            if (firstCategory.getId() == CATEGORY_ID_NEAR) {
                categories.remove(0);
                adapter.notifyItemRemoved(0);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        super.onConnectionFailed(result);
        // With outdated Play services there is no location to use, so the near row is removed.
        if (result.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            removeNearCategory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditTextSearch.removeTextChangedListener(textChangedListener);
        adapter.setOnCategoryListener(null);
        shopsHandler = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    /**
     * Applies the saved locale as the default and to the activity's resources, so strings loaded
     * afterwards, such as row titles, use it.
     */
    private void setLocale() {
        Locale locale = GlobalIntent.loadLocale(getActivity());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
    }

    /**
     * Text shorter than 3 characters collapses to "", so typing "a" and then "ab" into an empty
     * field starts no load, while "abc" does. Deleting back from "abc" to "ab" changes the search
     * to "" and reloads the full list. refresh(false) then redraws at once from cached data, and
     * isLoaded false keeps "not found" hidden.
     */
    private TextWatcher textChangedListener = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.length() < 3)
                text = "";
            if (!text.equals(mLastSearchString)) {
                mLastSearchString = text;
                doRequest();
                refresh(false);
            }
        }
    };

    /**
     * Work is posted to the UI thread, so row edits and notify calls happen on the main thread;
     * isAdded is checked again because the runnable can run after the fragment is detached.
     */
    public void refresh(boolean isLoaded) {
        Log.d(TAG, "refresh: ");
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    if (LocationHelper.isNearShopsEnabled(getActivity())) {
                        if (!isNearCategory()) {
                            addEmptyNearCategory();
                        }
                    }
                    if (canRefresh) {
                        canRefresh = false;
                        CategoryShops category;
                        CategoryShops favoriteCategory = null;
                        // The near and favorite rows are saved before the list is cleared.
                        CategoryShops nearCategory = isNearCategory() ? categories.get(0) : null;
                        if (!categories.isEmpty() && FavoriteShopsUtils.isEnabled(getActivity().getApplicationContext())) {
                            for (int i = 0; i < categories.size(); i++) {
                                category = categories.get(i);
                                if (category.getId() == CATEGORY_ID_FAVORITE) {
                                    favoriteCategory = category;
                                    break;
                                }
                            }
                        }
                        // Rebuilt in the order near, favorites, global categories, which keeps the
                        // near row at index 0 for isNearCategory.
                        categories.clear();
                        int totalSize = 0;
                        // The near row is dropped from the rebuild if its shops list is null.
                        if (nearCategory != null && nearCategory.getId() == CATEGORY_ID_NEAR && nearCategory.shops != null) {
                            categories.add(nearCategory);
                            totalSize++;
                        }
                        if (favoriteCategory != null && FavoriteShopsUtils.isEnabled(getActivity().getApplicationContext())) {
                            categories.add(favoriteCategory);
                            totalSize++;
                        }
                        for (CategoryShops globalCategory : GlobalCategories.getCategoriesList()) {
                            // The full list is used when no search is in effect, the search
                            // results otherwise. The near and favorite rows add 1 each, whatever
                            // they hold.
                            totalSize += addToCategory(globalCategory, getSearchString().isEmpty() ? GlobalShops.getShops() : GlobalShops.getSearchShops());
                        }
                        adapter.notifyDataSetChanged();
                        updateNoDataAndProgress(totalSize, isLoaded);
                        canRefresh = true;
                    }
                    if (recyclerView.getVisibility() == View.GONE)
                        recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The near row is recognised only by sitting at index 0.
     */
    private boolean isNearCategory() {
        return !categories.isEmpty() && categories.get(0).getId() == CATEGORY_ID_NEAR;
    }

    /**
     * "Not found" appears only when nothing matched, a search is in effect and data has loaded.
     * Example: total 0, search "xyz", isLoaded true shows it and hides the spinner. With total 0
     * and no search, the spinner stays up.
     */
    private void updateNoDataAndProgress(int totalSize, boolean isLoaded) {
        if (totalSize == 0 && getSearchLength() >= 3 && isLoaded) {
            notFound.setVisibility(View.VISIBLE);
            progressDelegate.showProgress(false);
        } else {
            notFound.setVisibility(View.GONE);
        }

        if (totalSize > 0) {
            progressDelegate.showProgress(false);
        }
    }

    @Override
    protected void locationUpdated(Location location) {
        this.location = location;
        if (location != null) {
            if (!isInit) {
                prepareAndStartUpdateNearShops();
            }
            isInit = true;
        }
        turnOffGPS();
    }

    @Override
    protected void locationStateChanged() {
        super.locationStateChanged();
        // Does nothing useful while location is null, because startUpdateNearShops needs a fix.
        prepareAndStartUpdateNearShops();
    }

    /**
     * Inserts a placeholder near row at index 0 and scrolls up so it shows. Callers check
     * isNearCategory first so that no second near row is added.
     */
    private void addEmptyNearCategory() {
        Category category = new Category(CATEGORY_ID_NEAR, getResources().getString(R.string.category_title_near), CATEGORY_ID_NEAR, 0);
        CategoryShops categoryShops = new CategoryShops(category);
        categories.add(CATEGORY_ID_NEAR, categoryShops);
        adapter.notifyItemInserted(CATEGORY_ID_NEAR);
        recyclerView.scrollToPosition(0);
    }

    /**
     * An empty result removes the near row or leaves it absent, and onError passes an empty list,
     * so a failed load also hides the row. A non-empty result replaces the row's contents or
     * inserts the row at index 0. shops gets its own copy of the list.
     */
    private void refreshNear(List<Shop> list) {
        if (isAdded() && categories != null) {
            if (isNearCategory()) {
                if (list.isEmpty()) {
                    categories.remove(CATEGORY_ID_NEAR);
                    adapter.notifyItemRemoved(CATEGORY_ID_NEAR);
                } else {
                    CategoryShops category = categories.get(CATEGORY_ID_NEAR);
                    category.shopsAll = list;
                    category.shops = new ArrayList<>(list);
                    adapter.notifyItemChanged(CATEGORY_ID_NEAR);
                    recyclerView.scrollToPosition(0);
                }
            } else {
                if (!list.isEmpty()) {
                    CategoryShops category = createNearCategoryShops();
                    category.shopsAll = list;
                    category.shops = new ArrayList<>(list);
                    categories.add(CATEGORY_ID_NEAR, category);
                    adapter.notifyItemInserted(CATEGORY_ID_NEAR);
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    /**
     * Builds the same near category as addEmptyNearCategory but does not insert it.
     */
    private CategoryShops createNearCategoryShops() {
        String name = getResources().getString(R.string.category_title_near);
        Category category = new Category(CATEGORY_ID_NEAR, name, CATEGORY_ID_NEAR, 0);
        return new CategoryShops(category);
    }

    private void startUpdateShops() {
        // The total count is -1 while the load runs.
        GlobalShops.setTotalCount(-1);
        // Captured when the load starts, so the result is filed under the search it was made for
        // even if the text changes in the meantime.
        final String search = getSearchString();
        shopsHandler.updateShops(city, search, null, null, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> list, final int count) {
                Log.d(TAG, "shopsHandler: onLoaded: " + list.size());
                if (search.isEmpty()) {
                    // The full list is written to the shop table off the main thread. Only
                    // searchless loads are stored there and replace GlobalShops' full list.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            App.get().getDb().shopDao().insert(list);
                        }
                    });
                    GlobalShops.setShops(list);
                    GlobalShops.setTotalCount(count);
                } else {
                    GlobalShops.setSearchShops(list);
                    GlobalShops.setSearchTotal(count);
                }
                refresh(true);
            }

            @Override
            public void onError(String error) {
                // Falls back to the cached shops from the database as the full list, even when a
                // search load failed, and then refreshes on the UI thread if the activity still
                // exists.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Shop> shops = App.get().getDb().shopDao().getAll();
                        GlobalShops.setShops(shops);
                        GlobalShops.setTotalCount(shops.size());
                        Activity activity = getActivity();
                        if (activity != null)
                            activity.runOnUiThread(() -> refresh(true));
                    }
                });
            }
        });
    }

    private void startUpdateNearShops() {
        Log.d(TAG, "startUpdateNearShops: ");
        // Near shops are requested only with a known location, sent as latitude and longitude
        // strings.
        if (location != null) {
            StrLocation strLocation = new StrLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            String search = getSearchString();
            nearShopsHandler.updateShops(city, search, null, strLocation, new BaseHandler.OnLoadListListener<Shop>() {
                @Override
                public void onLoaded(List<Shop> list, int count) {
                    refreshNear(list);
                }

                @Override
                public void onError(String error) {
                    refreshNear(Collections.<Shop>emptyList());
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_shops, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears the global category id, tags and expanded state before opening the category
        // filter for a result; super is called whatever item was chosen.
        if (item.getItemId() == R.id.action_search_category) {
            GlobalCategories.categoryId = -1;
            GlobalIntent.getTags().clear();
            ExpandableRecyclerView.resetExpanded();
            FilterCategoryActivity.start(this, city, shop, -1, null, null);
            App.get().getEventSender().event(EventSender.MENU_CLICK_CATEGORY_FILTER);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a confirmed filter result, the selected tags become the global tags and the product
        // list opens with the full shop list.
        if (resultCode == Activity.RESULT_OK && requestCode == FilterCategoryActivity.REQUEST_ID) {
            FragmentActivity activity = getActivity();
            List<Tag> category = (List<Tag>) data.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
            GlobalIntent.setTags(category);
            Bundle arguments = ProductListFragmentHelper.newBundle(158, -1, city, shop, GlobalShops.getShops());
            ProductFiltersHelper.start(activity, 158, arguments);
        }
    }

    /**
     * If a load is still running, no new one starts, so the result that lands comes from the
     * earlier search. Otherwise the handler is cleared and the load restarts.
     */
    private void prepareAndStartUpdateShops() {
        if (shopsHandler == null) {
            shopsHandler = new ShopsHandler((BaseActivity) getActivity());
            startUpdateShops();
        } else if (!shopsHandler.isRunning()) {
            shopsHandler.clear();
            startUpdateShops();
        }
    }

    private void prepareAndStartUpdateNearShops() {
        if (nearShopsHandler == null) {
            nearShopsHandler = new ShopsHandler((BaseActivity) getActivity());
            startUpdateNearShops();
        } else if (!nearShopsHandler.isRunning()) {
            nearShopsHandler.clear();
            startUpdateNearShops();
        }
    }

    /**
     * When favorites are disabled, any favorite row already shown is removed instead of loading.
     */
    private void prepareAndStartUpdateFavoriteShops() {
        if (FavoriteShopsUtils.isEnabled(getActivity().getApplicationContext())) {
            if (favoriteShopsHandler == null) {
                favoriteShopsHandler = new FavoriteShopsHandler((BaseActivity) getActivity());
                startUpdateFavoriteShops();
            } else if (!favoriteShopsHandler.isRunning()) {
                favoriteShopsHandler.clear();
                startUpdateFavoriteShops();
            }
        } else {
            removeFavoriteCategory();
        }
    }

    /**
     * Removes at most one favorite row, the first one found.
     */
    private void removeFavoriteCategory() {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == CATEGORY_ID_FAVORITE) {
                    categories.remove(i);
                    if (adapter != null)
                        adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Always "" or at least 3 characters long, so getSearchLength() >= 3 simply means a search is
     * in effect.
     */
    private String getSearchString() {
        return mLastSearchString;
    }

    public int getSearchLength() {
        return getSearchString().length();
    }
}
