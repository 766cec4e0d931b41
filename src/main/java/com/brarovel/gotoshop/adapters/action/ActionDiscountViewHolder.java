/*
 * Drives a collapsible row of discounts: tapping the row fills a nested list with the discounts or
 * clears it, and a separate button passes control to a listener and collapses the row. The title
 * switches between one chosen discount's name and a count of all discounts, while the nested
 * adapter highlights the chosen position. The nested adapter reads the same list object that
 * expanding and collapsing fill and empty. setDiscountList must be called before the row is tapped
 * or given a position.
 */
package com.brarovel.gotoshop.adapters.action;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.databinding.ItemDiscountSimpleBinding;

import java.util.ArrayList;
import java.util.List;

public class ActionDiscountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private static final String TAG = "ActionDiscountViewHolde";

    public TextView textTitle;

    private final Button button;

    private List<Discount> discountList;
    /**
     * Shared by reference with the nested adapter; it stays empty while collapsed and holds the
     * whole discount list while expanded.
     */
    private List<Discount> shownDiscountList = new ArrayList<>();
    private final DiscountsSimpleAdapter mAdapter;
    OnShowAllListener onShowAllListener;

    /**
     * Tracks whether the nested list currently shows rows; each toggle flips it after inserting or
     * clearing them.
     */
    private boolean expanded = false;

    public RecyclerView expandableLayout;


    public ActionDiscountViewHolder(@NonNull View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);

        itemView.setOnClickListener(this);

        button = itemView.findViewById(R.id.button);
        button.setOnClickListener(this);

        expandableLayout = itemView.findViewById(R.id.expandle_layout);


        expandableLayout.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        mAdapter = new DiscountsSimpleAdapter(shownDiscountList);
        expandableLayout.setAdapter(mAdapter);


    }

    public void setDiscountList(List<Discount> discountList) {
        this.discountList = discountList;
    }

    /**
     * A position of zero or more marks that nested row and shows its discount's name with the
     * button visible. A negative position clears the mark and shows the total count with the
     * button hidden. The mark is only stored here and shows when the nested rows are next bound.
     */
    public void select(int position) {
        mAdapter.setSelectedPosition(position);

        if (position >= 0) {
            setModeDiscount(position);
        } else {
            setModeAll();
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() != R.id.button) {
            if (expanded) {
                closeView();

                expanded = false;


            } else {
                expandView();
                expanded = true;
            }

        } else {
            // Without a listener a button click does nothing, not even collapsing the row.
            if (onShowAllListener != null) {
                onShowAllListener.show();

                if (expanded) {
                    closeView();
                    expanded = false;
                }
            }
        }
    }

    private void closeView() {
        // The rows shown are counted before the clear; the nested adapter shows at most 20.
        int shown = mAdapter.getItemCount();
        shownDiscountList.clear();
        expandableLayout.getAdapter().notifyItemRangeRemoved(0, shown);
    }

    private void expandView() {
        shownDiscountList.addAll(discountList);
        // Reports only as many inserted rows as the nested adapter counts, so with 35 discounts 20
        // rows are announced.
        expandableLayout.getAdapter().notifyItemRangeInserted(0, mAdapter.getItemCount());
    }

    public void setModeDiscount(int i) {
        // An index past the end leaves the title and the button as they were.
        if (i < discountList.size()) {
            Discount discount = discountList.get(i);
            textTitle.setText(discount.getName());
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setModeAll() {


        if (discountList != null) {
            // With 5 discounts the title reads 5, a space, then the discounts label; a null or
            // empty list keeps the old title.
            if (discountList.size() > 0)
                textTitle.setText(String.format("%d %s", discountList.size(), textTitle.getResources().getString(R.string.title_discounts)));
        }

        button.setVisibility(View.GONE);

    }

    public void setOnShowAllListener(OnShowAllListener onShowAllListener) {
        this.onShowAllListener = onShowAllListener;
    }

    public interface OnShowAllListener {
        void show();
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {

        private ItemDiscountSimpleBinding binding;

        public ViewHolder(@NonNull ItemDiscountSimpleBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;

        }
    }


    public static class DiscountsSimpleAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<Discount> discountList;
        private int mSelectedPosition = -1;


        public DiscountsSimpleAdapter(List<Discount> discountList) {
            this.discountList = discountList;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());


            ItemDiscountSimpleBinding itemBinding = ItemDiscountSimpleBinding.inflate(inflater, parent, false);
            return new ViewHolder(itemBinding);

        }

        @SuppressLint("UnknownNullness")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.binding.setDiscount(discountList.get(position));

            // Only the row matching the stored selection gets a white background and the rest are
            // transparent, so a recycled row loses any old highlight.
            int backgroundColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), isSelected(position) ? R.color.white : android.R.color.transparent);

            holder.binding.getRoot().setBackgroundColor(backgroundColor);

        }

        private boolean isSelected(int position) {
            return mSelectedPosition == position;
        }

        @Override
        public int getItemCount() {
            // Caps the nested list at 20 rows: 35 discounts show 20, and 3 discounts show 3.
            return Math.min(20, discountList.size());
        }

        public void setSelectedPosition(int position) {
            this.mSelectedPosition = position;
        }
    }


}
