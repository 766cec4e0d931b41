/*
 * Lets the user pick shops in one city, grouped by category, with an optional favorites group
 * first. Categories come from CategoryHandler. Shops and favorites come from the host's
 * IShopDataLoadManager, which the host must implement because updateShops calls it without a null
 * check. Shops are grouped into CheckedCategoryShops in categoryShopsList, the adapter's backing
 * list. Selection lives in each group's checked flag and each Shop's observable checked flag.
 * getCheckedList combines them for the save result, and onDestroy stores the selection in the
 * ProductContentFragment under TAG so the next instance's onCreate restores it.
 */
package com.brarovel.gotoshop.app.activity.filter.categoryshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.CategoryHandler;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.IShopDataLoadManager;
import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;
import com.brarovel.gotoshop.app.activity.product.base.IDiscountContent;
import com.brarovel.gotoshop.app.adapter.filter.FilterCategoryShopAdapter;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.product.EmptyShopProvider;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterCategoryShopFragment extends Fragment implements View.OnClickListener,
        OnShopCheckedChangedListener {

    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_ACTION_TEXT = "extra.action.text";
    public static final String TAG = "FilterCategoryShop_";
    /**
     * Stays false until the first load completes, so the shop callbacks ignore the flags set while
     * building that first list and do not uncheck groups.
     */
    boolean isLoaded = false;
    private static final String EXTRA_CATEGORY_MODE_ENABLED = "extra.category.mode.enabled";
    private RecyclerView recyclerView;
    private List<Shop> shops;
    private List<CategoryShops> mCategoriesList;
    private TextView notFound;
    private EditText mEditTextSearch;

    private Button buttonSave;
    private CategoryHandler categoryHandler;
    /**
     * Shops to mark checked when groups are rebuilt; seeded from the arguments and refreshed on
     * each reload.
     */
    private Set<Shop> predefineCheckedShops;

    private City city;
    private ProductContentFragment content;
    private ProgressCompatFragmentDelegate progressFragmentDelegate;
    private IShopDataLoadManager dataLoadManager;
    /**
     * Read from the arguments with default true and handed to the adapter.
     */
    boolean mCategoryModeEnabled = true;

    public FilterCategoryShopFragment() {
    }

    /**
     * Passed to the adapter by reference and refilled in place, so notifyDataSetChanged is enough
     * to show a new load.
     */
    private List<CheckedCategoryShops> categoryShopsList = new ArrayList<>();
    /**
     * Indexes the same groups by category id for the check callbacks; the favorites group is
     * stored under -1.
     */
    private SparseArray<CheckedCategoryShops> categoryShopsSparse = new SparseArray<>();

    public static FilterCategoryShopFragment newInstance(List<Shop> shops, City city) {
        return newInstance(shops, city, true);
    }

    /**
     * enabled is stored in the arguments and becomes mCategoryModeEnabled in onCreate.
     */
    public static FilterCategoryShopFragment newInstance(List<Shop> shops, City city, boolean enabled) {
        Bundle args = newBundle(shops, city);
        args.putBoolean(EXTRA_CATEGORY_MODE_ENABLED, enabled);
        FilterCategoryShopFragment fragment = new FilterCategoryShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both values are string resource ids. An action text of 0 hides the save button, and a
     * missing key leaves the button's own text.
     */
    public static void addToBundle(Bundle bundle, int titleId, int actionTextId) {
        bundle.putInt(EXTRA_TITLE, titleId);
        bundle.putInt(EXTRA_ACTION_TEXT, actionTextId);
    }

    public static Bundle newBundle(List<Shop> shops, City city) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(FilterCategoryShopActivity.EXTRA_CITY, city);
        arguments.putSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) shops);
        return arguments;
    }

    public boolean isCategoryModeEnabled() {
        return mCategoryModeEnabled;
    }

    /**
     * Each collaborator is taken only if the activity implements its interface; otherwise content
     * or dataLoadManager stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IDiscountContent) {
            IDiscountContent provider = (IDiscountContent) activity;
            this.content = provider.getDiscountContent();
        }
        if (activity instanceof IShopDataLoadManager) {
            dataLoadManager = (IShopDataLoadManager) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // A bundle saved under TAG by an earlier instance's onDestroy replaces the arguments, so
        // the previous selection wins over the initial one.
        if (content != null) {
            Bundle bundle = content.get(TAG);
            if (bundle != null) arguments = bundle;
        }
        // A missing checked-shops extra leaves shops null, so no shop starts checked.
        this.shops = (List<Shop>) arguments.getSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
        this.city = (City) arguments.getSerializable(FilterCategoryShopActivity.EXTRA_CITY);
        this.mCategoryModeEnabled = arguments.getBoolean(EXTRA_CATEGORY_MODE_ENABLED, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current selection is written into the arguments bundle, which is then stored under
        // TAG for the next instance's onCreate.
        Bundle arguments = getArguments();
        arguments.putSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) getCheckedList());
        if (content != null) {
            content.put(TAG, arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_category_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the toolbar up as the action bar before the rest of the view is wired.
        initActionBar(view);
        // With no predefined shops, predefineCheckedShops starts null and every shop starts
        // unchecked. Membership relies on Shop equals and hashCode.
        if (shops != null) {
            predefineCheckedShops = new HashSet<>();
            predefineCheckedShops.addAll(shops);
        }
        notFound = view.findViewById(R.id.not_found);
        BaseActivity activity = (BaseActivity) getActivity();
        // The save button is looked up in the activity's layout, not the fragment's, and may be
        // absent.
        buttonSave = activity.findViewById(com.brarovel.skidkaonline.R.id.saveButton);
        if (buttonSave != null) {
            // With no EXTRA_ACTION_TEXT the default -1 keeps the button's text; 0 hides the
            // button; any other value is used as its text resource.
            int resId = getArguments().getInt(EXTRA_ACTION_TEXT, -1);
            if (resId == 0) {
                buttonSave.setVisibility(View.GONE);
            } else {
                if (resId != -1) {
                    buttonSave.setText(resId);
                }
                buttonSave.setOnClickListener(this);
            }
        }
        recyclerView = view.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Change animations are off, so rows rebound by notifyDataSetChanged are redrawn in place
        // instead of cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        categoryHandler = new CategoryHandler(activity);
        progressFragmentDelegate = new ProgressCompatFragmentDelegate(this);
        progressFragmentDelegate.initProgress(view);

        final FilterCategoryShopAdapter adapter = new FilterCategoryShopAdapter(categoryShopsList);
        adapter.setCategoryModeEnabled(isCategoryModeEnabled());
        adapter.setOnShopCheckedChangedListener(this);
        recyclerView.setAdapter(adapter);
        // The first load always uses an empty search, showing every shop.
        updateCategoryAndShops(city, adapter, "");

        mEditTextSearch = view.findViewById(R.id.shop_input);
        mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                // Input shorter than three characters counts as no search: "ab" loads the full
                // list, "abc" searches for "abc".
                updateSearch(adapter, city, search.length() < 3 ? "" : search, mCategoriesList);
            }
        });
        // The IME action hides the keyboard and reruns the same search; returning true consumes
        // the action.
        mEditTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm =
                    (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String search = mEditTextSearch.getText().toString();
                updateSearch(adapter, city, search.length() < 3 ? "" : search, mCategoriesList);
            }
            return true;
        });
    }

    /**
     * Null categories means they never loaded or their load failed, so the category request is
     * repeated before shops.
     */
    private void updateSearch(FilterCategoryShopAdapter adapter, City city, String search, List<CategoryShops> categories) {
        if (categories == null) {
            updateCategoryAndShops(city, adapter, search);
        } else {
            updateShops(adapter, categories, search);
        }
    }

    /**
     * Shows the up arrow and applies EXTRA_TITLE when present; the default -1 keeps the existing
     * title.
     */
    private void initActionBar(View view) {
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        Toolbar toolbar = view.findViewById(com.brarovel.skidkaonline.R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);

        Bundle arguments = getArguments();
        int resId = arguments.getInt(EXTRA_TITLE, -1);
        if (resId != -1) {
            supportActionBar.setTitle(resId);
        }
    }

    /**
     * Last search sent to the data manager; null forces the next updateShops to reload.
     */
    private String mSearch = null;

    /**
     * Progress is shown here and hidden by notifySuccessful or either onError path.
     */
    private void updateCategoryAndShops(City city, final FilterCategoryShopAdapter adapter, final String search) {
        progressFragmentDelegate.showProgress(true);
        EmptyShopProvider provider = EmptyShopProvider.get();

        categoryHandler.updateCategory(city, provider, new BaseHandler.OnLoadListListener<CategoryShops>() {
            @Override
            public void onLoaded(List<CategoryShops> categoryShops, int count) {

                mCategoriesList = categoryShops;
                Log.d(TAG, "updateCategory: onLoaded: ");
                updateShops(adapter, categoryShops, search);

            }

            @Override
            public void onError(String message) {
                mCategoriesList = null;
                mSearch = null;
                progressFragmentDelegate.showProgress(false);
                updateEmptyState();
            }
        });
    }

    private void updateShops(final FilterCategoryShopAdapter adapter, final List<CategoryShops> categories, final String search) {
        Log.d(TAG, "updateShops: "+ search);
        // Repeats are dropped: typing "a" then "ab" maps both to "", so the second call loads
        // nothing.
        if (mSearch != null && mSearch.equals(search)) return;

        mSearch = search;
        // The manager is cleared before each new shop request.
        dataLoadManager.clear();
        dataLoadManager.update(search, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> shops, int count) {
                Log.d(TAG, "updateCategoryAndShops: onLoaded: ");
                // The checks made on the shops shown so far carry over to the reloaded list.
                if (predefineCheckedShops == null) predefineCheckedShops = new HashSet<>();
                // Shops in the shown groups are first removed and then re-added if still checked.
                // Unchecked shops drop out, while shops not shown in this result keep their
                // earlier state.
                for (CheckedCategoryShops shown : categoryShopsList) predefineCheckedShops.removeAll(shown.shops);
                predefineCheckedShops.addAll(getCheckedList());
                categoryShopsList.clear();
                categoryShopsSparse.clear();

                // A detached fragment or disabled favorites leads to only category groups being
                // built.
                if (!isAdded() || !FavoriteShopsUtils.isEnabled(getActivity())) {
                    updateShopItemsList(shops);
                    notifySuccessful();
                    return;
                } else {

                    dataLoadManager.updateFavorite(search, new BaseHandler.OnSuccessLoadListListener<Shop>() {
                        @Override
                        public void onLoaded(List<Shop> shopsAll, int count) {
                            // A fragment detached meanwhile has no context for the group title.
                            if (shopsAll.isEmpty() || !isAdded()) {
                                updateShopItemsList(shops);
                                notifySuccessful();
                                return;
                            }

                            // Favorites are removed from the main list so each shows only in the
                            // favorites group; this relies on Shop equals and mutates the received
                            // list.
                            shops.removeAll(shopsAll);
                            Category category = new Category(-1,
                                    getString(R.string.category_title_favorite), 0, 1);
                            CategoryShops cat = new CategoryShops(category);
                            cat.shopsAll = shopsAll;
                            // shopsAll and shops hold the same list.
                            cat.shops = shopsAll;
                            CheckedCategoryShops checked = new CheckedCategoryShops(cat);
                            checked.setChecked(true);
                            // The favorites group goes first, is checked, and uses id -1.
                            // getCheckedList therefore returns all of its shops until one of them
                            // is unchecked, which unchecks the group.
                            for (Shop favorite : checked.shops) {
                                favorite.getChecked().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                    @Override
                                    public void onPropertyChanged(Observable sender, int propertyId) {
                                        if (!favorite.getChecked().get()) checked.setChecked(false);
                                    }
                                });
                            }
                            // Index 0 places favorites above every category group.
                            categoryShopsList.add(0, checked);
                            categoryShopsSparse.put(cat.getId(), checked);
                            updateShopItemsList(shops);
                            notifySuccessful();
                        }
                    });
                }

            }

            // Categories are visited in their loaded order, and each gets the shops whose category
            // id matches. The LinkedHashSet keeps the shops' order and drops repeats. Groups left
            // empty are not added.
            private void updateShopItemsList(List<Shop> shops) {
                for (int i = 0; i < categories.size(); i++) {
                    final CheckedCategoryShops cat = new CheckedCategoryShops(categories.get(i));
                    cat.shops.clear();
                    final Set<Shop> values = new LinkedHashSet<>();
                    for (int j = 0; j < shops.size(); j++) {
                        final Shop shop = shops.get(j);
                        if (cat.getId() == shop.getCategoriesId()) {
                            // Runs only in the pass of the shop's own category, so each load adds
                            // one callback to every shop.
                            shop.getChecked().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    // An ObservableBoolean reports each change under BR._all
                                    if (isLoaded && BR._all == propertyId) {
                                        Integer categoriesId = shop.getCategoriesId();
                                        Log.d(TAG, "onPropertyChanged: " + categoriesId);
                                        if (!shop.getChecked().get()) {
                                            // The group can be missing, e.g. for a favorite
                                            // removed from the main list; otherwise unchecking a
                                            // shop unchecks its group so getCheckedList falls back
                                            // to per-shop flags.
                                            CheckedCategoryShops cat = categoryShopsSparse.get(categoriesId);
                                            if (cat != null && cat.isChecked()) {
                                                cat.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            });

                            // Restores the earlier choice; with no predefined set every shop
                            // starts unchecked.
                            if (predefineCheckedShops != null) {
                                boolean contains = predefineCheckedShops.contains(shop);
                                shop.getChecked().set(contains);
                            } else {
                                shop.getChecked().set(false);
                            }
                            values.add(shop);
                        }
                    }
                    cat.shops.addAll(values);
                    if (!cat.shops.isEmpty()) {
                        categoryShopsList.add(cat);
                        categoryShopsSparse.put(cat.getId(), cat);
                    }
                }
            }

            // isLoaded is set only after all flags are assigned, so the first build does not
            // trigger group unchecking.
            private void notifySuccessful() {
                adapter.notifyDataSetChanged();
                progressFragmentDelegate.showProgress(false);
                isLoaded = true;
                updateEmptyState();
            }

            @Override
            public void onError(String message) {
                // Clearing the categories and mSearch makes the next search reload categories and
                // shops from scratch.
                mCategoriesList = null;
                mSearch = null;
                progressFragmentDelegate.showProgress(false);
                updateEmptyState();
            }
        });

    }

    /**
     * Skipped when detached because the view may be gone; the label shows when no group was built.
     */
    private void updateEmptyState() {
        if (!isAdded()) return;
        if (categoryShopsList.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.brarovel.skidkaonline.R.id.saveButton) {
            saveResult();
        }
    }

    /**
     * Returns RESULT_OK with the checked shops to the activity that started this screen, then
     * finishes it.
     */
    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) getCheckedList());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A checked group adds all its shops regardless of their flags; otherwise only flagged shops
     * count. Example: group A checked with 3 shops and group B unchecked with x checked and y not
     * gives A's 3 shops plus x. Order follows the groups, favorites first.
     */
    public List<Shop> getCheckedList() {
        List<Shop> list = new ArrayList<>();
        for (int i = 0; i < categoryShopsList.size(); i++) {
            CheckedCategoryShops catItem = categoryShopsList.get(i);
            List<Shop> catShops = catItem.shops;
            if (catItem.isChecked()) {
                list.addAll(catShops);
            } else {
                for (int ii = 0; ii < catShops.size(); ii++) {
                    Shop shop = catShops.get(ii);
                    if (shop.getChecked().get()) {
                        list.add(shop);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home acts as back, but the result of super is still returned, so the item is not
        // reported as consumed here.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(View view, Shop shop, boolean checked) {
        // Forwards to the host's manager when present; FilterCategoryShopActivity's implementation
        // does nothing.
        if (dataLoadManager != null) {
            dataLoadManager.onShopCheckedChanged(shop, checked);
        }
    }
}
