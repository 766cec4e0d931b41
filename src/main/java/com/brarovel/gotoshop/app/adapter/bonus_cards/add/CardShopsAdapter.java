/*
 * RecyclerView adapter that shows the given list of Shop objects, each through a data-bound
 * shop_card_item row. It only creates and binds rows; it sets no click handling of its own.
 */
package com.brarovel.gotoshop.app.adapter.bonus_cards.add;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.databinding.ShopCardItemBinding;

import java.util.ArrayList;

/**
 * Shops to choose for a new bonus card: icon and name through shop_card_item. Clicks are handled
 * by the host's RecyclerItemClickListener.
 */
public class CardShopsAdapter extends RecyclerView.Adapter<CardShopsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private final ArrayList<Shop> shops;

    public CardShopsAdapter(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(ShopCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setItem(shops.get(position));
        // Binds now rather than on the next frame, so a recycled row never briefly shows the
        // previous shop.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ShopCardItemBinding binding;

        ViewHolder(ShopCardItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
