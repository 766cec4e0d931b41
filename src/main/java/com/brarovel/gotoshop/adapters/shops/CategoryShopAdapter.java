/*
 * Shows a vertical list of shop categories in which each row holds its own horizontal list of
 * shops, and may swap the near category for a prompt to turn on location. getItemViewType picks a
 * row type through getViewType, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder sends the holder to one of two bind methods. The prompt's progress state lives
 * in showProgress and in the last bound prompt holder, so changeNearShopsProgress can update a
 * visible row at once and a later bind restores the same state. Taps on shops, the more label and
 * the prompt lead to global shop state, activity starts or the listeners set from outside.
 */
package com.brarovel.gotoshop.adapters.shops;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.CategoryShopsRecyclerAdapter;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.ArrayList;
import java.util.List;

public class CategoryShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryShopAdapterInfo {

    private static final String TAG = "ShopsCategoryAdapter";

    /**
     * The list is held by reference, not copied; getItemCount treats null as empty, but getItem
     * and the bind code expect it to be non-null.
     */
    private List<CategoryShops> categories;
    private Context context;
    private Activity mActivity;
    private OnEnableGPSClickListener onEnableGPSClickListener;
    /**
     * Asked on every getItemViewType call, so the near category's row type changes as soon as a
     * location becomes known.
     */
    private LocationProvider locationProvider;
    /**
     * Last prompt holder that was bound; changeNearShopsProgress updates it directly, so the
     * spinner changes without a rebind.
     */
    private EnableGPSViewHolder progressHolder;
    /**
     * Remembered progress state applied each time a prompt holder is bound, so a recycled or
     * rebound prompt shows the current state.
     */
    private boolean showProgress;
    private CategoryShopAdapter.OnCategoryListener onCategoryListener;
    private OnShopSelectedListener onShopSelectedListener;

    public CategoryShopAdapter(Activity mActivity, List<CategoryShops> categories, LocationProvider locationProvider) {
        this.categories = categories;
        this.mActivity = mActivity;
        this.locationProvider = locationProvider;
    }

    public CategoryShops getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a category row and 1 is the location prompt; onCreateViewHolder and
        // onBindViewHolder switch on these same two values.
        return getViewType(mActivity, getItem(position), locationProvider);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        switch (viewType) {
            case 0: {
                return new ListViewHolder(inflater.inflate(R.layout.item_shops_category, viewGroup, false));
            }
            case 1: {
                return new EnableGPSViewHolder(inflater.inflate(R.layout.item_enable_gps, viewGroup, false));
            }
        }
        // Any other type falls back to a category row, so the method never returns null.
        return new ListViewHolder(inflater.inflate(R.layout.item_shops_category, viewGroup, false));
    }

    public void setOnCategoryListener(CategoryShopAdapter.OnCategoryListener onCategoryListener) {
        this.onCategoryListener = onCategoryListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each case casts the holder to the class that onCreateViewHolder builds for that type.
        switch (getItemViewType(i)) {
            case 0: {
                onBindListViewHolder((ListViewHolder) viewHolder, i);
                break;
            }
            case 1: {
                onBindEnableGPSViewHolder((EnableGPSViewHolder) viewHolder, i);
                break;
            }
        }
    }

    private void onBindEnableGPSViewHolder(EnableGPSViewHolder ph, int position) {
        progressHolder = ph;
        ph.changeProgress(showProgress);
        // The spinner is hidden before the outside listener runs, so a tap returns the prompt to
        // its info text even when no listener is set.
        ph.container.setOnClickListener(v->{
            changeNearShopsProgress(false);
            if (onEnableGPSClickListener != null) {
                onEnableGPSClickListener.onClick(v);
            }
        });
    }

    public void setOnEnableGPSClickListener(OnEnableGPSClickListener onEnableGPSClickListener) {
        this.onEnableGPSClickListener = onEnableGPSClickListener;
    }

    private void onBindListViewHolder(ListViewHolder cvh, int position) {
        // The nested adapter is created once in ListViewHolder; a bind only replaces its shops and
        // its click listener, so a recycled row shows the new category's shops.
        CategoryShopsRecyclerAdapter adapter = (CategoryShopsRecyclerAdapter) cvh.horizontalRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener((parent, view, shopPosition, id) -> {
                // Taps that resolve to no shop position are ignored.
                if (shopPosition != AdapterView.INVALID_POSITION) {
                    Shop shop = adapter.getItem(shopPosition);
                    // VIEW_TYPE_ADD marks the "favorite shops" entry
                    if (shop.getId() == CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD) {
                        FilterFavoriteShopActivity.start((Activity) view.getContext(), GlobalIntent.getCity(), R.string.choose_shops);
                    } else {
                        // The tapped shop becomes the global current shop before the bundle is
                        // built from GlobalShops, so the bundle carries that shop.
                        GlobalShops.setShop(shop);
                        NavigationActivity.resetLastSelected();
                        Bundle b = ProductListFragmentHelper.newBundle(357, -1, GlobalIntent.getCity(), GlobalShops.getShop(), GlobalShops.getShops());
                        b.putBoolean("isShop", true);
                        ProductFiltersHelper.start(mActivity, 357, b);
                    }
                }
            });
            CategoryShops category = getItem(position);
            adapter.setShops(category.shops);
            adapter.notifyDataSetChanged();
            // The label shows only for more than three shops: four shops show it, three do not.
            // INVISIBLE keeps its space, so the row layout does not shift.
            if (category.shops.size() > 3) {
                cvh.more.setVisibility(View.VISIBLE);
                cvh.more.setOnClickListener(v -> {
                    NavigationActivity.resetLastSelected();
                    if (onCategoryListener != null) {
                        // The position is read at click time rather than captured at bind time,
                        // because items may have moved since; while the list is being refreshed it
                        // is unknown and the tap is dropped.
                        int categoryPosition = cvh.getAdapterPosition();
                        if (categoryPosition != RecyclerView.NO_POSITION)
                            onCategoryListener.onMoreItemClicked(CategoryShopAdapter.this, v, categoryPosition, categories.get(categoryPosition));
                    }
                });
            } else {
                cvh.more.setVisibility(View.INVISIBLE);
                // The click listener is cleared as well, so a recycled holder that once showed a
                // long category keeps no click handler.
                cvh.more.setOnClickListener(null);
            }
        }
        // The title is set whether or not the nested adapter exists.
        cvh.title.setText(categories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return categories != null ? categories.size() : 0;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView more;
        TextView title;
        RecyclerView horizontalRecyclerView;

        public ListViewHolder(final View view) {
            super(view);
            more = view.findViewById(R.id.more);
            title = view.findViewById(R.id.title);

            horizontalRecyclerView = view.findViewById(R.id.listView);

            // Each row gets its own horizontal layout manager and an empty shops adapter, which
            // onBindListViewHolder fills later.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            CategoryShopsRecyclerAdapter shopsAdapter = new CategoryShopsRecyclerAdapter(new ArrayList<>());
            horizontalRecyclerView.setAdapter(shopsAdapter);
            horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Can be called before any prompt is bound: the state is stored and applied by the next bind.
     */
    public void changeNearShopsProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (progressHolder != null) {
            progressHolder.changeProgress(showProgress);
        }
    }

    public void setOnShopSelectedListener(OnShopSelectedListener onShopSelectedListener) {
        this.onShopSelectedListener = onShopSelectedListener;
    }

    class EnableGPSViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView title;
        TextView infoView;
        ProgressBar progressBar;

        public EnableGPSViewHolder(View v) {
            super(v);
            this.container = v.findViewById(R.id.container);
            this.title = v.findViewById(R.id.title);
            this.infoView = v.findViewById(R.id.info);
            this.progressBar = v.findViewById(R.id.progress_bar);
        }

        /**
         * Shows an indeterminate spinner in place of the info text, or the reverse; INVISIBLE
         * keeps space for both views, so the prompt does not change size.
         */
        public void changeProgress(boolean show) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                infoView.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setIndeterminate(false);
                infoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The GPS prompt replaces a category only when all three hold: it is the near category,
     * LocationHelper asks for the request view, and no location is known yet.
     */
    private static int getViewType(Context context, CategoryShops item, LocationProvider locationProvider) {
        if (item.getId() == CategoryShopFragment.CATEGORY_ID_NEAR && LocationHelper.isAddLocationRequestView(context) && locationProvider.getLocation() == null) {
            return 1;
        } else {
            return 0;
        }
    }

    public interface OnShopSelectedListener {
        void onSelected(Shop shop);
    }

    /**
     * A null location means none is known yet, which is one of the conditions for showing the
     * prompt.
     */
    public interface LocationProvider {
        Location getLocation();
    }

    /**
     * Receives the adapter, the tapped view, the position read when the tap happened and the
     * category at that position.
     */
    public interface OnCategoryListener {
        void onMoreItemClicked(CategoryShopAdapter adapter, View v, int position, CategoryShops item);
    }

    public interface OnEnableGPSClickListener {
        void onClick(View v);
    }
}
