/*
 * RecyclerView adapter that shows the given list of BonusCard objects, each through a data-bound
 * item_bonus_card_list row. It only creates and binds rows; it sets no click handling of its own.
 */
package com.brarovel.gotoshop.app.adapter.bonus_cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.databinding.ItemBonusCardListBinding;

import java.util.ArrayList;

/**
 * Grid of the user's bonus cards; each row binds its card to item_bonus_card_list. Clicks are
 * handled by the host's RecyclerItemClickListener.
 */
public class BonusCardsAdapter extends RecyclerView.Adapter<BonusCardsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private final ArrayList<BonusCard> cards;

    public BonusCardsAdapter(ArrayList<BonusCard> cards) {
        this.cards = cards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(ItemBonusCardListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setItem(cards.get(position));
        // Applies the binding now instead of on the next frame, so a recycled row never shows the
        // previous card's values.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemBonusCardListBinding binding;

        ViewHolder(ItemBonusCardListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
