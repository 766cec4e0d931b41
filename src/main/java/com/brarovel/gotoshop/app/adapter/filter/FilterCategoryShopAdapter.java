/*
 * Shows shop categories as checkable rows, where a tap on a category flips its checked state and
 * copies that state to every shop in it. Each shop change goes through onCheckedChanged to the
 * listener set with setOnShopCheckedChangedListener, so the caller gets one callback per shop
 * rather than one per category. When category mode is off, rows hide their checkbox and ignore
 * taps. A static helper instead fills a RecyclerView with a plain FilterShopAdapter for a flat
 * shop list.
 */
package com.brarovel.gotoshop.app.adapter.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.view.DividerItemDecoration;
import com.brarovel.gotoshop.databinding.ItemCategoryShopCheckedBinding;

import java.util.List;

public class FilterCategoryShopAdapter extends RecyclerView.Adapter<FilterCategoryShopAdapter.ViewHolder> implements View.OnClickListener, OnShopCheckedChangedListener {
    private static final String TAG = "FilterCategoryShopAdap_";
    private LayoutInflater inflater;

    private List<CheckedCategoryShops> categoryShops;
    /**
     * Defaults to true and is read only in onBindViewHolder, so changing it affects rows bound
     * afterwards, not rows already on screen.
     */
    private boolean isCategoryModeEnabled = true;
    private OnShopCheckedChangedListener onShopCheckedChangedListener;

    /**
     * Sets a vertical linear layout, a divider and a FilterShopAdapter carrying the listener, then
     * turns off change animations so a row that rebinds after its checked state changes is redrawn
     * without a cross-fade.
     */
    public static void setShopsIntoRecyclerView(RecyclerView recyclerView, List<Shop> shops, OnShopCheckedChangedListener listener) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        FilterShopAdapter adapter = new FilterShopAdapter(shops);
        adapter.setCheckedChangedListener(listener);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public FilterCategoryShopAdapter(List<CheckedCategoryShops> categoryShops) {
        super();

        this.categoryShops = categoryShops;
    }

    public void setCategoryModeEnabled(boolean pIsCategoryModeEnabled) {
        isCategoryModeEnabled = pIsCategoryModeEnabled;
    }


    public void setOnShopCheckedChangedListener(OnShopCheckedChangedListener onShopCheckedChangedListener) {
        this.onShopCheckedChangedListener = onShopCheckedChangedListener;
    }


    @Override
    public FilterCategoryShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        ItemCategoryShopCheckedBinding binding = ItemCategoryShopCheckedBinding.inflate(inflater, parent, false);
        return new FilterCategoryShopAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(FilterCategoryShopAdapter.ViewHolder holder, int position) {
        holder.binding.setCategory(categoryShops.get(position));
        holder.binding.setController(this);
        holder.binding.checkbox.setVisibility(isCategoryModeEnabled?View.VISIBLE:View.GONE);
        holder.binding.category.setClickable(isCategoryModeEnabled);
        holder.binding.category.setEnabled(isCategoryModeEnabled);

        // The tag carries the row's category so onClick can read it straight from the tapped view
        // without a position lookup.
        holder.binding.category.setTag(categoryShops.get(position));
        // With category mode off the listener is removed as well as the view disabled, so taps
        // never reach onClick.
        holder.binding.category.setOnClickListener(isCategoryModeEnabled?this:null);
    }

    @Override
    public int getItemCount() {
        return categoryShops.size();
    }

    @Override
    public void onClick(View v) {
        // Flips the category, then sets each shop's flag to the category's new value and reports
        // it, whatever the shop held before. Example: an unchecked category with three shops
        // becomes checked, and the listener receives three calls, all with true. A category with
        // no shops flips but reports nothing.
        CheckedCategoryShops category = (CheckedCategoryShops) v.getTag();
        category.setChecked(!category.isChecked());

        List<Shop> shops = category.shops;
        for (int j = 0; j < shops.size(); ++j) {
            Shop shop = shops.get(j);
            shop.getChecked().set(category.isChecked());
            onCheckedChanged(v, shop, category.isChecked());
        }
    }


    @Override
    public void onCheckedChanged(View view, Shop pShop, boolean pChecked) {
        // Without a listener the models still change, but nobody is told.
        if (onShopCheckedChangedListener != null) {
            onShopCheckedChangedListener.onCheckedChanged(view, pShop, pChecked);
        }
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemCategoryShopCheckedBinding binding;

        public ViewHolder(ItemCategoryShopCheckedBinding pBinding) {
            super(pBinding.getRoot());
            binding = pBinding;
        }
    }
}
