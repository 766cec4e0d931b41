/*
 * Lists filter categories, with each row an ExpandableRecyclerView. On every bind the row gets its
 * category plus the mode, loading controller, text provider and check listener that this adapter
 * holds for all rows. setMode and setLoadingController only store their values, so rows already
 * bound keep the old ones until they are bound again.
 */
package com.brarovel.gotoshop.app.adapter.filter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.app.view.expandable.ExpandableLoadingController;
import com.brarovel.gotoshop.app.view.expandable.OnCheckedChangedCategoryListener;
import com.brarovel.gotoshop.app.view.expandable.SpannedProvider;

import java.util.List;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {
    /**
     * Stays 0 until setMode is called.
     */
    private int mode;
    private ExpandableLoadingController loadingController;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ExpandableRecyclerView itemView;

        public ViewHolder(View v) {
            super(v);
            // The cast holds because onCreateViewHolder creates each row as an
            // ExpandableRecyclerView.
            itemView = (ExpandableRecyclerView)v;
        }
    }

    private List<FilterCategory> dataList;
    private OnCheckedChangedCategoryListener onCheckedChangedCategoryListener;
    private SpannedProvider spannedProvider;

    public FilterRecyclerAdapter(List<FilterCategory> pDataList, OnCheckedChangedCategoryListener pOnCheckedChangedCategoryListener, SpannedProvider pSpannedProvider) {
        dataList = pDataList;
        onCheckedChangedCategoryListener = pOnCheckedChangedCategoryListener;
        spannedProvider = pSpannedProvider;
    }

    public void setMode(int pMode) {
        mode = pMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ExpandableRecyclerView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled row still carries the previous position's settings and data, so every value
        // is set again here before the new category is applied.
        holder.itemView.setMode(mode);
        holder.itemView.setLoadingController(loadingController);
        holder.itemView.setSpannedProvider(spannedProvider);
        holder.itemView.setData(dataList.get(position));
        holder.itemView.setOnCheckedChangedCategoryListener(onCheckedChangedCategoryListener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setLoadingController(ExpandableLoadingController pLoadingController) {
        loadingController = pLoadingController;
    }
}
