/*
 * Shows a product list in a staggered grid with endless loading, pull-to-refresh, a text search
 * and category, date and shop filters. When the isShop argument is set, it also shows a second tab
 * that lists catalogs page by page. onAttach builds the network handlers and requires the host to
 * provide categories. onViewCreated creates the presenter for mMode and wires the views, adapters
 * and scroll listeners, and onStart registers local broadcast receivers and starts the first load.
 * Every product load goes through updateProducts: the presenter may handle it, otherwise
 * ProductsHandler fetches data and reports back through actionInShopListener, and refreshList then
 * rebuilds mProductItems on the UI thread. Filter state such as tags, date string, sort and city
 * is read from and written to static GlobalIntent members.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.CatalogsAdapter;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.handler.CatalogsHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.catalog.CatalogsActivityHelper;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopFragment;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.activity.product.BaseProductActivity;
import com.brarovel.gotoshop.app.ads.AdsMode;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.base.BaseOptionsFragment;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.view.endless.EndlessRecyclerViewScrollListener;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.NetworkUtils;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The fragment is its own refresh and click listener, so pull-to-refresh on mSwipeRefreshLayout
 * and taps on mFab both land in methods of this class.
 */
public class ProductListFragment extends BaseOptionsFragment implements ProductListFlags,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    FloatingActionButton mFab;
    TextView tvCount, tvPosition;
    View positionContainer;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup mEmptyContainer;
    /**
     * Mode value handed to the presenter factory and the product adapter. Elsewhere the code
     * compares it with 357, 125 and 158 to choose how shops, offline state and favourites are
     * handled.
     */
    int mMode = 357;
    /**
     * Set only from the "extra.discount.id" argument in onViewCreated, where it also becomes the
     * initial selected discount.
     */
    int mDiscountId;
    private RecyclerView.OnScrollListener onScrollListener;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    City mCity;
    List<Shop> mSortedShopList;
    EditText mEditTextSearch;
    Shop mShop;
    LinearLayout noInternetFrame;
    public FloatingActionButton mCatalogFab;
    private CatalogsAdapter mCatalogsAdapter;
    public FrameLayout mBottomCatalogContainer;

public TextView noItemsText;

    public int getDiscountId() {
        return mDiscountId;
    }

    public boolean isWithShopFilter() {
        return mWithShopFilter;
    }

    public TextView tvCatalogCount, tvCatalogPosition;

    RecyclerView mCatalogsRV;
    SwipeRefreshLayout mCatalogsSwipeRefreshLayout;
    /**
     * Total catalog count reported by the server. Catalog paging stops once mCatalogList.size()
     * equals it.
     */
    private int mCatalogsTotalCount;

    public TabLayout tabs;
    public FrameLayout mBottomContainer;

    private BroadcastReceiver broadcastReceiver;
    private IntentFilter actionFilters;
    private BroadcastReceiver orientationBroadcastReceiver;
    ProgressCompatFragmentDelegate mProgressCompatFragmentDelegate;

    /**
     * Raw-typed LiveData that the catalog scroll listener writes. The observer set in
     * onViewCreated only shows String values in tvCatalogPosition.
     */
    private MutableLiveData position = new MutableLiveData<>();

    /**
     * Keeps the shop-filter flag across state saving, so a recreated view refreshes with the same
     * filtering mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra.with.shop.filter", mWithShopFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the flag saved above and falls back to false when the key is absent. With no
        // saved state, the field keeps its current value.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mWithShopFilter = savedInstanceState.getBoolean("extra.with.shop.filter", false);
        }
    }

    private BaseProductsListPresenter productsPresenter;
    private ProductItemsList mProductItems = new ProductItemsList();
    /**
     * Integer.MIN_VALUE means no discount is selected. getSelectedDiscountString turns any
     * negative value into a null id, so requests then carry no discount.
     */
    private int mSelectedDiscount = Integer.MIN_VALUE;
    private List<Discount> mDiscounts = new ArrayList<>();
    private Menu mMenu = null;
    private boolean mWithShopFilter = false;
    private CatalogsHandler catalogsHandler;
    /**
     * Starts as true so the catalog scroll listener requests nothing until setCatalogList delivers
     * the first page and resets it.
     */
    private Boolean isLoading = true;

    /**
     * Set to true by a handled filter result and reset in onStop. It is passed to the presenter's
     * onStart.
     */
    private boolean isValidResult = false;
    private ProductsHandler mProductsHandler;
    private List<Product> mProductShopDataList = new ArrayList<>();
    private List<Product> mProductInAnotherShopsDataList = new ArrayList<>();
    private List<Tag> mSelectedCat = new ArrayList<>();
    private ProductViewAdapter mAdapter;
    private int total;
    private FavoriteProductsHandler mFavoriteProductHandler;
    /**
     * lastPositions is the scroll position that refreshList passes to updateScrollPosition.
     * lastSize and lastPositions together decide whether the counter needs recomputing.
     */
    private int lastPositions = 1, lastSize = 0;
    private CategoryFilterProvider mCategoryFilterProvider;
    private ArrayList<Catalog> mCatalogList = new ArrayList<>();
    private String mLastSearchString;

    /**
     * Creates the three network handlers from the host activity, which is cast to BaseActivity.
     * The host must also implement CategoryFilterProvider, because onStart asks it for categories;
     * any other host fails here with IllegalStateException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BaseActivity baseActivity = (BaseActivity) activity;
        catalogsHandler = new CatalogsHandler(baseActivity);
        mProductsHandler = new ProductsHandler(baseActivity);
        mFavoriteProductHandler = new FavoriteProductsHandler(baseActivity);
        if (activity instanceof CategoryFilterProvider) {
            mCategoryFilterProvider = (CategoryFilterProvider) activity;
        } else {
            throw new IllegalStateException(
                    "Activity [" + activity.getClass().getName() + "] must implement CategoryFilterProvider"
            );
        }
    }

    /**
     * Handles each catalog page. A null response or an empty page ends the adapter's list only
     * when something has already been loaded. A non-empty page is appended, and a page with fewer
     * than 5 catalogs also ends the list: for example, 3 catalogs are appended and then endList is
     * called. Because an empty page skips setCatalogList, isLoading stays true and no further
     * pages are requested.
     */
    private CatalogsHandler.OnActionsInCatalogListener listener = catalogs -> {
        if (catalogs == null) {
            if (!mCatalogList.isEmpty()) {
                mCatalogsAdapter.endList();
            }
        } else {
            List<Catalog> catalogList = catalogs.getCatalogs();
            if (catalogList.isEmpty()) {
                if (!mCatalogList.isEmpty()) {
                    mCatalogsAdapter.endList();
                }
            } else {
                setCatalogList(catalogList);
            }

            if (catalogList.size() < 5) {
                mCatalogsAdapter.endList();
            }
            // Parses the server's total as text into an int, and shows the same text unchanged in
            // the count view.
            mCatalogsTotalCount = Integer.parseInt(catalogs.getTotalCount());

            tvCatalogCount.setText(catalogs.getTotalCount());
        }
    };

    /**
     * Both callbacks add the shop total and the other-shops total into one count. For example, 20
     * in this shop and 7 elsewhere gives 27. The data lists themselves are stored in
     * refreshListOnUiThread.
     */
    private ProductsHandler.OnActionsInShopListener actionInShopListener = new ProductsHandler.OnActionsInShopListener() {
        @Override
        public void refresh(List<Product> actionsShopDataList, int totalCount, List<Product> actionsInAnotherShopsDataList, int total) {
            int count = totalCount + total;

            refreshListOnUiThread(actionsShopDataList, actionsInAnotherShopsDataList, count);
        }

        @Override
        public void setDiscounts(List<Discount> discounts, List<Product> productInShopsDataList, int totalCount, List<Product> actionsInAnotherShopsDataList, int total) {
            int count = totalCount + total;
            // The discount list is replaced before the refresh, so the empty-state check on the
            // products tab sees the new discounts.
            setDiscountList(discounts);
            refreshListOnUiThread(productInShopsDataList, actionsInAnotherShopsDataList, count);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including the loaded lists, handlers and menu
        // reference, across configuration changes. The view-dependent setup is therefore repeated
        // in onViewCreated while the fields persist.
        setRetainInstance(true);
        // Fills fragment state before any view exists; onViewCreated relies on fields such as
        // mMode, mShop and mCity being ready.
        ProductListFragmentHelper.bindData(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is rebuilt for each new view, using the current mode and this fragment.
        productsPresenter = ProductsListFactory.createPresenter(mMode, this);

        // Если tags выбраны ранее,а магазин находится в списке,то сбрасывать tags не нужно
        if (mShop != null) {
            // Nothing is reset when any stored id is null: the stored city id, the stored shop id,
            // or the current city id. Only when all three exist and either the city or the shop
            // differs are the stored pair updated and the global tags cleared.
            Integer pcategoriesShopId = GlobalIntent.getPcategoriesShopId();
            Integer cityId = GlobalIntent.getCity().getId();

            if (GlobalIntent.pcategoriesCityId != null) {
                if (pcategoriesShopId != null && cityId != null) {
                    if (!GlobalIntent.pcategoriesCityId.equals(cityId) || !pcategoriesShopId.equals(mShop.getId())) {
                        GlobalIntent.pcategoriesCityId = cityId;
                        GlobalIntent.setPcategoriesShopId(mShop.getId());
                        GlobalIntent.getTags().clear();
                    }
                }
            }

        }
        // Copies the global tags into this fragment's list. onCreateOptionsMenu later uses that
        // list to decide whether the search icon is highlighted.
        if (GlobalIntent.getTags() != null) {
            mSelectedCat.addAll(GlobalIntent.getTags());
        }
        // Binds the view fields; mEmptyContainer, mEditTextSearch and the other views used below
        // stay null until this call.
        ProductListFragmentHelper.bind(this, view);

        mEmptyContainer.addView(getEmptyView());

        // Reloads from offset 0 whenever the effective search text changes, where text shorter
        // than 3 characters counts as empty. mLastSearchString starts as null, so the first edit
        // always reloads, even to "". After that, typing "a" and then "ab" causes no reload
        // because both map to "", while "abc" does. The text itself is not passed to
        // updateProducts.
        mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                String currentString = editable.toString();
                if (currentString.length() < 3) {
                    currentString = "";
                }
                if (!currentString.equals(mLastSearchString)) {
                    mLastSearchString = currentString;
                    mProductsHandler.clear();
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                }
            }
        });

        mCatalogFab.setOnClickListener(v -> mCatalogsRV.smoothScrollToPosition(0));

        position.observe(this, value -> {
            if (value instanceof String) {
                tvCatalogPosition.setText((String) value);
            }
        });

        boolean isViewSmall = ProductListFragmentHelper.isViewSmall(view.getContext());
        mCatalogsAdapter = new CatalogsAdapter(getContext(), mShop, null);
        mCatalogsRV.setAdapter(mCatalogsAdapter);

        StaggeredGridLayoutManager currentLayoutManager = CatalogsActivityHelper.getCurrentLayoutManager(isViewSmall);

        mCatalogsRV.setLayoutManager(currentLayoutManager);
        // Tracks the catalog grid. The array filled by the first-visible query is reused as the
        // buffer for the last-visible query, so after sorting, both the "first" and "last" values
        // come from the last-completely-visible positions across spans.
        mCatalogsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstVisibleItemPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                // get maximum element within the list
                int[] itemPositions = layoutManager.findLastCompletelyVisibleItemPositions(firstVisibleItemPositions);
                kotlin.collections.ArraysKt.sort(itemPositions);
                int lastVisibleItemPosition = kotlin.collections.ArraysKt.last(itemPositions);
                int firstVisibleItemPosition = kotlin.collections.ArraysKt.first(itemPositions);

                // The catalog FAB is hidden while the smallest of those positions is 0, that is,
                // near the top.
                if (firstVisibleItemPosition == 0) {
                    mCatalogFab.setVisibility(View.GONE);
                } else {
                    mCatalogFab.setVisibility(View.VISIBLE);
                }
                // Builds the position label, taking mCatalogList.size() as 10 in these examples.
                // Position 1 with no vertical scroll shows "1". Position 4 shows "5", because the
                // label is one-based. Position 10, one past the last catalog, shows "10". A value
                // of -1, meaning no item is fully visible, leaves the label unchanged.
                if (lastVisibleItemPosition == 1 && dy == 0) {
                    position.setValue(String.valueOf(lastVisibleItemPosition));
                } else if (lastVisibleItemPosition >= 0 && lastVisibleItemPosition < mCatalogList.size()) {
                    position.setValue(String.valueOf(lastVisibleItemPosition + 1));
                } else if (lastVisibleItemPosition >= 0 && lastVisibleItemPosition == mCatalogList.size()) {
                    position.setValue(String.valueOf(lastVisibleItemPosition));
                }

                // Requests the next page only when all four hold: no load is running, the user
                // scrolls down, the row after the last catalog is fully visible, and fewer than
                // the total are loaded. isLoading is set first so repeated scroll events do not
                // send duplicate requests; setCatalogList clears it again.
                if (!isLoading) {
                    if (dy > 0) {
                        if (lastVisibleItemPosition == mCatalogList.size()) {

                            if (mCatalogList.size() != mCatalogsTotalCount) {
                                isLoading = true;
                                getCatalogList();
                            }
                        }
                    }
                }
            }
        });

        // Fetches the first catalog page at once. getCatalogList does nothing when there is no
        // shop.
        getCatalogList();

        // Tabs are added only for shops. Without them, getSelectedTabPosition returns -1, which
        // changeLayoutManager treats as the products tab.
        if (getArguments().getBoolean("isShop", false)) {
            tabs.setVisibility(View.VISIBLE);
            tabs.addTab(tabs.newTab().setText(R.string.title_products));
            tabs.addTab(tabs.newTab().setText(R.string.title_catalogs));
        }

        SelectableBottomNavigationView bottomNav = getActivity().findViewById(R.id.bottomNavigation);

        // Switches between the products and catalogs views. On the products tab, the empty
        // container follows whether mDiscounts is empty. Both branches end by re-applying the
        // saved layout size, and on the catalogs tab that also reloads the catalogs from scratch.
        tabs.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mCatalogsRV.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.VISIBLE);
                    noItemsText.setVisibility(View.GONE);
                    mEmptyContainer.setVisibility(mDiscounts.isEmpty() ? View.VISIBLE : View.GONE);
                    mBottomCatalogContainer.setVisibility(View.GONE);
                    ProductsListMenu.updateMenuToShowOnlyViewTypeItem(mMenu, false);
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mCatalogsRV.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.GONE);
                    noItemsText.setVisibility(mCatalogList.isEmpty() ? View.VISIBLE : View.GONE);
                    mEmptyContainer.setVisibility(View.GONE);
                    mBottomCatalogContainer.setVisibility(View.VISIBLE);
                    ProductsListMenu.updateMenuToShowOnlyViewTypeItem(mMenu, true);
                    bottomNav.setVisibility(View.GONE);
                }
                changeLayoutManager(ProductListFragmentHelper.isViewSmall(getActivity()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // mSelectedDiscount is set before showSelectedDiscount is called, so inside it the ids
        // compare equal and no load starts here. The preselected id only reaches the adapter and
        // later requests.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra.discount.id")) {
                mDiscountId = arguments.getInt("extra.discount.id");
                mSelectedDiscount = mDiscountId;
                showSelectedDiscount(mSelectedDiscount);
            }
        }
        // The adapter is created after the discount preselection so it receives that id. Discount
        // taps in the adapter call back into showSelectedDiscount.
        mAdapter = newDiscountAdapter(mSortedShopList);
        mAdapter.setFavoriteStateChangedCallback(productsPresenter.getFavoriteStateChangedCallback());

        // The layout manager must be attached before newEndlessRecyclerViewScrollListener runs,
        // because that listener's constructor reads mRecyclerView.getLayoutManager().
        StaggeredGridLayoutManager layoutManager =
                ProductListFragmentHelper.getCurrentLayoutManager(mAdapter, getResources(), isViewSmall);
        mRecyclerView.setLayoutManager(layoutManager);

        if (!ProductListFragmentHelper.isLarge(getResources())) {
            // Non-large screens use full-screen ads.
            mAdapter.getAdsMode().setMode(AdsMode.TYPE_FULL_SCREEN);
        }
        mAdapter.setSimpleMode(view.getContext(), isViewSmall);
        endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
        mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        initFab();
    }

    /**
     * Runs only when the layout provides a FAB. The FAB hides on upward scrolls and shows on
     * downward ones. It starts invisible, and a delayed hide 200 ms later repeats that state only
     * if the fragment is still attached.
     */
    private void initFab() {
        if (mFab != null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy < 0) {
                        mFab.hide();
                    } else if (dy > 0) {
                        mFab.show();
                    }
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
            mFab.setOnClickListener(this);
            mFab.setVisibility(View.INVISIBLE);
            mFab.postDelayed(() -> {
                if (isAdded()) {
                    mFab.setVisibility(View.INVISIBLE);
                    mFab.hide();
                }
            }, 200);
        }
    }

    /**
     * Uses the number of catalogs already loaded as the paging offset. mCity must be set whenever
     * mShop is.
     */
    private void getCatalogList() {
        if (mShop != null)
            catalogsHandler.getCatalogList(mCity.getId(), mShop, listener, mCatalogList.size());
    }

    /**
     * Rebuilds the product grid for the current size while keeping the scroll position. It saves
     * the old manager's state, attaches a new manager, and swaps the endless listener, because the
     * old one was built on the previous manager. It then restores the saved state into the new
     * manager and redraws. Nothing happens unless the helper accepts the adapter's ads type.
     */
    private void updateRecyclerView() {
        if (mRecyclerView != null && mAdapter != null
                && ProductListFragmentHelper.isValidAdsType(getResources(), mAdapter)) {
            Parcelable recyclerViewState = null;
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            if (lm != null) {
                recyclerViewState = lm.onSaveInstanceState();
            }

            StaggeredGridLayoutManager layoutManager =
                    ProductListFragmentHelper.getCurrentLayoutManager(mAdapter,
                            getResources(),
                            ProductListFragmentHelper.isViewSmall(mRecyclerView.getContext()));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
            endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
            mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
            if (recyclerViewState != null) {
                lm = mRecyclerView.getLayoutManager();
                if (lm != null) {
                    lm.onRestoreInstanceState(recyclerViewState);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Detaches the view listeners. Because the instance is retained, it would otherwise stay
     * referenced by views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mRecyclerView.removeOnScrollListener(onScrollListener);
        mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        mFab.setOnClickListener(null);
        mSwipeRefreshLayout.setOnRefreshListener(null);
    }

    /**
     * Each scroll reads the last element of the last-visible array, which is the final span's
     * value rather than the maximum, and uses it to update the counter. More data is requested
     * with an offset equal to the number of type-545 items, so rows of other types do not shift
     * paging. For example, 30 rows including 3 of other types gives offset 27.
     */
    private EndlessRecyclerViewScrollListener newEndlessRecyclerViewScrollListener() {
        return new EndlessRecyclerViewScrollListener((StaggeredGridLayoutManager)
                mRecyclerView.getLayoutManager()) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
                    int[] firstCompletelyVisibleItemPositions = sglm.findFirstCompletelyVisibleItemPositions(null);
                    int[] lastVisibleItemPositions = sglm.findLastVisibleItemPositions(firstCompletelyVisibleItemPositions);
                    int lastVisibleItem = kotlin.collections.ArraysKt.last(lastVisibleItemPositions);
                    if (lastVisibleItem >= 0) {
                        updateScrollPosition(lastVisibleItem);
                    }
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (isAdded()) {
                    updateProducts(false, getSelectedDiscount(), mProductItems.size(545), mCity);
                }
            }
        };
    }

    /**
     * Counts the type-545 items before lastPosition and shows that count against total. For
     * example, positions 0 to 9 containing 2 rows of other types give 8, which is displayed as 9.
     * The loop is skipped when both the item count and the position match the stored values.
     */
    private void updateScrollPosition(int lastPosition) {
        ProductItemsList productItems = getProductItems();
        int actionItemsTotal = productItems.size(545);

        if (lastSize != actionItemsTotal || lastPositions != lastPosition) {
            int actionItemsCount = 0;
            for (int i = 0; i < lastPosition; i++) {
                if (i < productItems.size()) {
                    if (productItems.get(i).getType() == 545) {
                        actionItemsCount++;
                    }
                }
            }
            updatePositionAndCountValue(actionItemsCount, total);
        }
    }

    /**
     * Hides the counter when count is 0 or less. Otherwise it shows a one-based position capped at
     * count: position 8 of 27 shows 9, and position 27 shows 27.
     */
    private void updatePositionAndCountValue(int position, int count) {
        if (count <= 0) {
            positionContainer.setVisibility(View.GONE);
        } else {
            int newPos = (position >= count) ? count : position + 1;
            positionContainer.setVisibility(View.VISIBLE);
            tvPosition.setText(String.valueOf(newPos));
            tvCount.setText(String.valueOf(count));
        }
    }

    /**
     * The adapter receives mProductItems itself. The fragment changes that list in place and then
     * notifies the adapter.
     */
    private ProductViewAdapter newDiscountAdapter(List<Shop> sortedShopList) {
        return new ProductViewAdapter(getActivity(), mProductItems, mSelectedDiscount, discountId -> {
            showSelectedDiscount(discountId);
        }, mMode, sortedShopList, mCity, mFavoriteProductHandler);
    }

    @Override
    public void onStart() {
        super.onStart();

        Context appContext = getActivity().getApplicationContext();

        // Both receivers are registered on the application context's local broadcast manager,
        // which is the same instance onStop unregisters from.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(getBroadcastReceiver(), getActionFilters());
        LocalBroadcastManager.getInstance(appContext).registerReceiver(getOrientationReceiver(),
                BaseProductActivity.newOrientationIntentFilter());

        showProgress();
        // When arguments exist and the host supplies categories, a category-filtered load replaces
        // the presenter's normal start.
        if (getArguments() != null) {
            List<Tag> cat = mCategoryFilterProvider.getCategories();
            if (cat != null) {
                updateByCategoryFilter(cat);
            } else {
                productsPresenter.onStart(isValidResult);
            }
        } else {
            productsPresenter.onStart(isValidResult);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Context appContext = getActivity().getApplicationContext();

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getBroadcastReceiver());
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getOrientationReceiver());
        productsPresenter.onStop();
        // isValidResult stays true only from a filter result handled in onActivityResult until the
        // next stop.
        isValidResult = false;
        // Refreshes the shop-type menu item, so a change to the favourite-shops setting made while
        // this screen was hidden shows correctly.
        if (mMenu != null) {
            updateShopTypeMenuItem(mMenu);
        }
    }

    /**
     * May be called from a network callback. Each incoming list is copied into fragment-owned
     * storage only when it is non-null and differs. The shop list is also reloaded when the stored
     * copy is empty. When offline, the bottom navigation is hidden and the no-internet frame is
     * shown, except in mode 125, which still rebuilds from the stored lists. isAdded is checked
     * again inside the runnable because the fragment can detach before it runs.
     */
    public void refreshListOnUiThread(List<Product> actionShopDataList,
                                      List<Product> actionsInAnotherShopsDataList, int total) {
        this.total = total;
        if (actionShopDataList != null) {
            if (mProductShopDataList.isEmpty() || !mProductShopDataList.equals(actionShopDataList)) {
                mProductShopDataList.clear();
                mProductShopDataList.addAll(actionShopDataList);
            }
        }
        if (actionsInAnotherShopsDataList != null) {
            if (!mProductInAnotherShopsDataList.equals(actionsInAnotherShopsDataList)) {
                mProductInAnotherShopsDataList.clear();
                mProductInAnotherShopsDataList.addAll(actionsInAnotherShopsDataList);
            }
        }
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    SelectableBottomNavigationView bottomNav = getActivity().findViewById(R.id.bottomNavigation);
                    if (NetworkUtils.isConnected(getActivity())) {
                        if (bottomNav != null) {
                            bottomNav.setVisibility(View.VISIBLE);
                        }
                        noInternetFrame.setVisibility(View.GONE);
                        refreshList(mWithShopFilter);
                    } else {
                        hideProgress();
                        if (bottomNav != null) {
                            bottomNav.setVisibility(View.GONE);
                        }
                        if (mMode == 125) {
                            noInternetFrame.setVisibility(View.GONE);
                            refreshList(mWithShopFilter);
                        } else {
                            noInternetFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds mProductItems completely. The presenter refills the list, the helper inserts ad
     * rows, and the adapter is notified once. The list, empty container and counter views then
     * follow whether the result is empty. With a shop filter, total becomes the count of type-545
     * items, replacing the server total.
     */
    private void refreshList(boolean isWithFilter) {
        hideProgress();
        mProductItems.clear();
        productsPresenter.refreshItems(isWithFilter);
        productsPresenter.refreshAllCategoryItem();
        ProductListFragmentHelper.initListAds(getResources(), mAdapter, mProductItems, productsPresenter);
        mAdapter.notifyDataSetChanged();
        productsPresenter.updateRemoveMenu(mMenu);

        boolean isEmptyList = mProductItems.isEmpty();

        mSwipeRefreshLayout.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
        updateEmptyView();
        mEmptyContainer.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        positionContainer.setVisibility(!isEmptyList ? View.VISIBLE : View.GONE);
        if (mFab != null && isEmptyList) {
            mFab.hide();
        }
        hideRefresh();
        if (isWithFilter) {
            total = mProductItems.size(545);
        }
        updateScrollPosition(lastPositions);
    }

    public void hideRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Lets the presenter handle the request first; if it returns true, no network load happens.
     * Otherwise a load that shows progress is treated as fresh, so the handler's cached pages are
     * cleared. Without a shop, the global city is used instead of the city argument.
     */
    public void updateProducts(boolean showProgress, int selectedDiscount, int offset, City city) {
        if (mMenu != null) {
            productsPresenter.updateDateFilterMenuColor(mMenu, false);
            productsPresenter.updateSearchMenuColor(mMenu, false);
        }
        if (showProgress) {
            showProgress();
        }

        boolean updated = productsPresenter.updateProducts();
        if (!updated) {
            if (showProgress) {
                if (mProductsHandler != null) {
                    mProductsHandler.clear();
                }
            }
            if (mShop != null) {
                updateShop(selectedDiscount, offset, city);
            } else {
                updateShop(selectedDiscount, offset, GlobalIntent.getCity());
            }
        }
    }

    /**
     * In favourite-shops mode, shops come from FavoriteShopProvider. Otherwise a provider is
     * returned whose lambda runs at request time. It yields the shop id only in mode 357 while the
     * handler is not forced to load other shops, and null in every other case.
     */
    private ShopProvider newShopProvider(Shop shop, ProductsHandler actionsHandler) {
        if (inFavoriteShops()) {
            return FavoriteShopProvider.get();
        }
        return () -> {
            Integer shopId = null;
            if (mMode == 357
                    && !actionsHandler.isLoadToAnotherShopForce()) {
                if (shop != null) {
                    shopId = shop.getId();
                }
            }
            return shopId != null ? String.valueOf(shopId) : null;
        };
    }

    /**
     * Combines the selected discount (null when negative), the global tags, date string and sort
     * into one handler request. Results arrive in actionInShopListener.
     */
    private void updateShop(int selectedDiscount, int offset, City city) {
        if (mProductsHandler != null) {
            String discountId = getSelectedDiscountString(selectedDiscount);
            List<Tag> selectedCategory = GlobalIntent.getTags();
            ShopProvider shopProvider = newShopProvider(mShop, mProductsHandler);
            mProductsHandler.updateProducts(discountId, offset, mMode, selectedCategory,
                    city, shopProvider, GlobalIntent.filtrDateStr, GlobalIntent.Filter.getSort(),
                    actionInShopListener);
        }
    }

    /**
     * The item count is captured before clearing. The notification is posted so that it runs
     * outside any layout or scroll pass currently in progress.
     */
    public void clear() {
        int itemCount = mProductItems.size();
        mProductItems.clear();
        mRecyclerView.post(() -> mAdapter.notifyItemRangeRemoved(0, itemCount));
    }

    /**
     * The local variable shadows the field and holds the previous selection. Only a different id
     * is stored and triggers a reload from offset 0, and that reload happens only while the
     * fragment is attached.
     */
    private void showSelectedDiscount(int discountId) {
        int mSelectedDiscount = getSelectedDiscount();

        if (mSelectedDiscount != discountId) {
            this.mSelectedDiscount = discountId;
            if (isAdded()) {
                updateProducts(true, getSelectedDiscount(), 0, mCity);
            }
        }
    }

    private String getSelectedDiscountString(int value) {
        String discountId = null;
        if (value >= 0) {
            discountId = String.valueOf(value);
        }
        return discountId;
    }

    /**
     * Keeps the menu for later colour updates and clears existing items so the presenter's items
     * are not added twice. The search icon is highlighted when categories are selected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        menu.clear();
        productsPresenter.onCreateOptionsMenu(menu, inflater);

        if (mMenu != null)
            productsPresenter.updateSearchMenuColor(mMenu, !mSelectedCat.isEmpty());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_view_type);
        Context context = getActivity();
        if (item != null) {
            // The icon falls back to the non-small form when the fragment is detached.
            boolean isTiny = isAdded() && ProductListFragmentHelper.isViewSmall(context);
            ProductsListMenu.updateMenuViewTypeIcon(item, isTiny);
        }

        updateShopTypeMenuItem(menu);
    }

    /**
     * Shows the shop-type item only when favourite shops are enabled. Its icon then reflects
     * whether the favourite type is selected.
     */
    private void updateShopTypeMenuItem(Menu menu) {
        if (isAdded()) {
            Context context = getActivity();
            MenuItem item = menu.findItem(R.id.action_shop_type);
            if (item != null) {
                boolean isEnabled = FavoriteShopsUtils.isEnabled(context);
                item.setVisible(isEnabled);
                if (isEnabled) {
                    boolean isFavorite = FavoriteShopsUtils.isShopTypeFavorite(context);
                    ProductsListMenu.updateMenuTypeShopsIcon(item, isFavorite);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Flips the checked state before the presenter sees the item, so the presenter reads the
        // new state.
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }

        int id = item.getItemId();

        return productsPresenter.onOptionsItemSelected(mMenu, item, id);
    }

    public void updateWithFilter(Sort filter) {
        updateWithFilter(filter, getSelectedDiscount());
    }

    /**
     * Stores the sort globally, where updateShop reads it, and reloads from offset 0 with the
     * current selected discount.
     */
    public void updateWithFilter(Sort filter, int discountId) {
        GlobalIntent.Filter.setSort(filter);
        updateProducts(true, getSelectedDiscount(), 0, mCity);
    }

    /**
     * For tab -1 or 0, it attaches a fresh manager and endless listener, switches the adapter's
     * simple mode, and replays the stored data lists. For tab 1, it drops the loaded catalogs,
     * creates a new adapter and reloads from offset 0. The size choice is saved as a preference
     * for any tab.
     */
    public void changeLayoutManager(boolean isSmall) {
        switch (tabs.getSelectedTabPosition()) {
            // no tab selected is handled like the products tab
            case (-1) :
            case 0:
                StaggeredGridLayoutManager layoutManager =
                        ProductListFragmentHelper.getCurrentLayoutManager(mAdapter, getResources(), isSmall);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
                endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
                mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
                ((ProductViewAdapter) mRecyclerView.getAdapter()).setSimpleMode(mRecyclerView.getContext(), isSmall);
                refreshListOnUiThread(mProductShopDataList, mProductInAnotherShopsDataList, total);
                break;
            case 1:
                StaggeredGridLayoutManager currentLayoutManager = CatalogsActivityHelper.getCurrentLayoutManager(isSmall);

                mCatalogList = new ArrayList<>();
                mCatalogsRV.setLayoutManager(currentLayoutManager);
                mCatalogsAdapter = new CatalogsAdapter(getActivity(), mShop, null);
                mCatalogsRV.setAdapter(mCatalogsAdapter);
                getCatalogList();
                break;
        }

        PrefUtils.saveBoolean(getActivity(), R.string.pref_category_user_setting,
                R.string.pref_key_view_action_type_small, isSmall);
    }

    /**
     * The presenter gets the result first; only unconsumed OK results reach the three filter
     * checks below, which are independent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean consumed = productsPresenter.onActivityResult(requestCode, resultCode, data);
        if (!consumed) {
            if (resultCode == Activity.RESULT_OK) {
                if (FilterCategoryActivity.isValid(requestCode)) {
                    isValidResult = true;
                    List<Tag> cat = (List<Tag>) data.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
                    updateByCategoryFilter(cat);

                    // The search icon is highlighted when the returned category list is non-empty.
                    productsPresenter.updateSearchMenuColor(mMenu, !cat.isEmpty());
                }
                if (FilterDateActivity.isValid(requestCode)) {
                    isValidResult = true;
                    clear();
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                    // The date icon is highlighted whenever a date filter string is set.
                    productsPresenter.updateDateFilterMenuColor(mMenu, !GlobalIntent.filtrDateStr.isEmpty());
                }
                if (FilterShopActivity.isValid(requestCode)) {
                    isValidResult = true;
                    // Sets the flag that later refreshes pass to the presenter and that
                    // onSaveInstanceState keeps.
                    mWithShopFilter = true;
                    clear();
                    List<Shop> filterShops = (List<Shop>) data.getSerializableExtra(FilterShopFragment.EXTRA_CHECKED_SHOPS);
                    productsPresenter.onFilterShopsResult(filterShops);
                    productsPresenter.refreshItems(isWithShopFilter());
                    // The shop icon is highlighted when the selection is non-empty and its size
                    // differs from the number of distinct shops in the current data. For example,
                    // 3 of 5 shops highlights it, while all 5 does not.
                    boolean shopsChanged = !filterShops.isEmpty() && getUniqFavShopDataList().size() != filterShops.size();
                    productsPresenter.updateShopFilterMenuColor(mMenu, shopsChanged);
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                }
            }
        }
    }

    /**
     * A null list is ignored. Otherwise the current items are cleared and the categories are
     * stored both here, as a copy, and in GlobalIntent, before reloading from offset 0.
     */
    public void updateByCategoryFilter(List<Tag> selectedCat) {
        if (selectedCat != null) {
            clear();
            mSelectedCat.clear();
            GlobalIntent.getTags().clear();
            mSelectedCat.addAll(selectedCat);
            GlobalIntent.setTags(selectedCat);
            updateProducts(true, getSelectedDiscount(), 0, mCity);
        }
    }

    /**
     * Built once with both local actions and reused, so registration always uses the same filter.
     */
    public IntentFilter getActionFilters() {
        if (actionFilters == null) {
            actionFilters = new IntentFilter();
            actionFilters.addAction("action.load.all.products");
            actionFilters.addAction("action.clear");
        }
        return actionFilters;
    }

    /**
     * Created once, so onStart and onStop register and unregister the same receiver object.
     */
    public BroadcastReceiver getBroadcastReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ProductListFragment.this.handleReceive(intent);
                }
            };
        }
        return broadcastReceiver;
    }

    /**
     * "action.clear" empties the list. "action.load.all.products" loads with the progress flag
     * (default false), a discount id parsed from text, and an offset (default 0).
     */
    private void handleReceive(Intent intent) {
        if ("action.clear".equals(intent.getAction())) {
            clear();
        } else if ("action.load.all.products".equals(intent.getAction())) {
            boolean showProgress = intent.getBooleanExtra("extra.progress.show", false);
            String discountId = intent.getStringExtra("extra.discount.id");
            int offset = intent.getIntExtra("extra.offset", 0);
            updateProducts(showProgress, Integer.valueOf(discountId), offset, mCity);
        }
    }

    /**
     * Resets the handler's cache and the presenter before reloading from offset 0. Progress is not
     * shown because the swipe spinner is already visible; refreshList hides it.
     */
    @Override
    public void onRefresh() {
        mProductsHandler.clear();
        productsPresenter.onRefresh();

        if (isAdded()) {
            updateProducts(false, getSelectedDiscount(), 0, mCity);
        }
    }

    /**
     * Re-lays the grid after an orientation broadcast. The work is posted to the view's queue and
     * rechecks isAdded, since the fragment may detach in the meantime.
     */
    public BroadcastReceiver getOrientationReceiver() {
        if (orientationBroadcastReceiver == null) {
            orientationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isAdded() && mRecyclerView != null) {
                        mRecyclerView.post(() -> {
                            if (isAdded()) {
                                updateRecyclerView();
                            }
                        });
                    }
                }
            };
        }
        return orientationBroadcastReceiver;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            scrollToZeroPosition();
        }
    }

    /**
     * Jumps to the top without animation, and only when the list has items.
     */
    public void scrollToZeroPosition() {
        if (isAdded()) {
            if (mRecyclerView != null) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();

                if (adapter != null && adapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }
    }

    public int getSelectedDiscount() {
        return mSelectedDiscount;
    }

    public City getCity() {
        return mCity;
    }

    public ProductItemsList getProductItems() {
        return mProductItems;
    }

    public List<Shop> getSortedShopList() {
        return mSortedShopList;
    }

    public List<Discount> getDiscounts() {
        return mDiscounts;
    }

    public void setDiscountList(List<Discount> discountList) {
        mDiscounts = discountList;
    }

    public void setCatalogList(List<Catalog> catalogList) {
        mCatalogList.addAll(catalogList);
        mCatalogsAdapter.addItems(catalogList);
        isLoading = false;
    }

    public ProductViewAdapter getAdapter() {
        return mAdapter;
    }

    public ProgressCompatFragmentDelegate getProgressCompatFragmentDelegate() {
        return mProgressCompatFragmentDelegate;
    }

    public List<Tag> getSelectedCategory() {
        return mSelectedCat;
    }

    public List<Product> getActionsInAnotherShopsDataList() {
        return mProductInAnotherShopsDataList;
    }

    public List<Product> getActionShopDataList() {
        return mProductShopDataList;
    }

    public ProductsHandler getProductsHandler() {
        return mProductsHandler;
    }

    /**
     * True only for a signed-in user in mode 158 while attached, with the favourite shop type
     * chosen in preferences.
     */
    public boolean inFavoriteShops() {
        return GlobalIntent.isAuth() && mMode == 158
                && isAdded() && FavoriteShopsUtils.isShopTypeFavorite(getActivity());
    }

    /**
     * updateProducts is called with showProgress set to true, so progress is requested twice: once
     * here and once inside updateProducts.
     */
    public void updateFavoriteShopStateChanged() {
        showProgress();
        updateProducts(true, getSelectedDiscount(), 0, mCity);
    }

    /**
     * Requires mShop, since its name is read for the map title.
     */
    public void openMap() {
        MapActivity.start(getActivity(), mShop.getName(), -1, mCity, mSortedShopList, mShop);
    }

    public Shop getShop() {
        return mShop;
    }

    public List<Product> getProductShopDataList() {
        return mProductShopDataList;
    }

    /**
     * Collects the distinct shops of the shop products in order of first appearance, using equals,
     * so its cost grows with the square of the list size.
     */
    public List<Shop> getUniqFavShopDataList() {
        List<Shop> list = new ArrayList<>();
        for (Product product : getProductShopDataList()) {
            if (!list.contains(product.getShop())) {
                list.add(product.getShop());
            }
        }
        return list;
    }

    /**
     * The empty view depends on favourites mode, so updateEmptyView rebuilds it whenever the list
     * is refreshed.
     */
    public View getEmptyView() {
        return EmptyViewFactory.create(this, mEmptyContainer, inFavoriteShops());
    }

    public void updateEmptyView() {
        mEmptyContainer.removeAllViews();
        mEmptyContainer.addView(getEmptyView());
    }

    public void showProgress() {
        mProgressCompatFragmentDelegate.showProgress(true);
    }

    public void hideProgress() {
        mProgressCompatFragmentDelegate.showProgress(false);
    }

    /**
     * Finds the first row whose data is a Product with the same id. A favourite product only gets
     * its noted value copied, and its row is redrawn. Otherwise the product is removed from the
     * shop data list by equals, and its row is removed from the items and the adapter. An id that
     * is not found changes nothing.
     */
    public void updateProduct(Product product) {
        ProductItemsList productShopItems = getProductItems();
        int indexOf = CollectionsKt.indexOfFirst(productShopItems, item -> {
            Object data = item.getData();
            if (data instanceof Product) {
                if (((Product) data).getId() == product.getId())
                    return true;
            }
            return false;
        });

        if (indexOf >= 0) {
            Product productShopItem = (Product) productShopItems.get(indexOf).getData();
            if (ProductKt.isFavorite(product)) {
                productShopItem.setNoted(product.getNoted());
                getAdapter().notifyItemChanged(indexOf);
            } else {
                getProductShopDataList().remove(product);
                productShopItems.remove(indexOf);
                getAdapter().notifyItemRemoved(indexOf);
            }
        }
    }
}
