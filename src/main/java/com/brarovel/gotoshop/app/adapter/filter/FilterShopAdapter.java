/*
 * Shows shops as checkable rows, binding each Shop into its row layout and, when one has been set,
 * the checked listener as well. The listener is applied only during binding, so setting it after
 * rows are bound reaches only rows bound later.
 */
package com.brarovel.gotoshop.app.adapter.filter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.databinding.ItemShopCheckedBinding;

import java.util.List;

public class FilterShopAdapter extends RecyclerView.Adapter<FilterShopAdapter.ViewHolder> {
    private LayoutInflater inflater;

    private List<Shop> shops;

    private OnShopCheckedChangedListener checkedChangedListener;

    public FilterShopAdapter(List<Shop> shops) {
        super();

        this.shops = shops;
    }

    @Override
    public FilterShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }

        ItemShopCheckedBinding binding = ItemShopCheckedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }


    public void setCheckedChangedListener(OnShopCheckedChangedListener checkedChangedListener) {
        this.checkedChangedListener = checkedChangedListener;
    }

    @Override
    public void onBindViewHolder(FilterShopAdapter.ViewHolder holder, int position) {
        // Position indexes straight into the list, so the list must not change size without the
        // adapter being notified.
        Shop shop = shops.get(position);
        holder.binder.setShop(shop);

        // With no listener set, the row's binding keeps whatever listener an earlier bind gave it.
        if (checkedChangedListener != null) {
            holder.binder.setCheckedListener(checkedChangedListener);
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemShopCheckedBinding binder;

        public ViewHolder(ItemShopCheckedBinding binder) {
            super(binder.getRoot());

            this.binder = binder;
        }
    }
}
