/*
 * Inflates every row from the one layout the ItemBinderBase names and sets the row's item into its
 * one binding variable. setItems moves the change callback from an old ObservableList to the new
 * list, so edits to an observable list reload the rows, while a plain list is not watched. Row
 * taps go to the ClickHandler, if one is set.
 */
package com.brarovel.gotoshop.utils.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.utils.adapter.binder.ItemBinderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflated through data binding: each row's item goes into the binder's variable, and a tap
 * on a row goes to the click handler. The adapter shows the list it is given; an observable list is
 * followed as it changes.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.ViewHolder> {

    private final ItemBinderBase<T> itemBinder;
    private List<T> items = new ArrayList<>();
    /**
     * Every change, whatever its range, reloads all rows through notifyDataSetChanged; the start
     * and count arguments go unused.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<T>> onListChanged =
            new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                @Override
                public void onChanged(ObservableList<T> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int from, int to, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int start, int count) {
                    notifyDataSetChanged();
                }
            };
    private ClickHandler<T> clickHandler;

    public BindingRecyclerViewAdapter(ItemBinderBase<T> itemBinder, List<T> items) {
        this.itemBinder = itemBinder;
        setItems(items);
    }

    public void setClickHandler(ClickHandler<T> clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setItems(List<T> items) {
        // The same list again does nothing, so the callback is never added twice and no reload
        // happens.
        if (this.items == items) {
            return;
        }
        // Detach from the old list first, or its later changes would still reload this adapter.
        if (this.items instanceof ObservableList) {
            ((ObservableList<T>) this.items).removeOnListChangedCallback(onListChanged);
        }
        // null becomes an empty list, so items is never null for getItemCount and
        // onBindViewHolder.
        this.items = items != null ? items : new ArrayList<>();
        if (this.items instanceof ObservableList) {
            ((ObservableList<T>) this.items).addOnListChangedCallback(onListChanged);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), itemBinder.getLayoutId(), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final T item = items.get(position);
        // executePendingBindings applies the item now rather than at the next frame, so a recycled
        // row does not show its old item first.
        holder.binding.setVariable(itemBinder.getBindingVariableId(), item);
        holder.binding.executePendingBindings();
        // The listener is reset on each bind and captures this bind's item, so a tap reports what
        // the row shows.
        holder.itemView.setOnClickListener(v -> {
            // The handler is read at tap time, so one set after binding still gets taps.
            if (clickHandler != null) {
                clickHandler.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
