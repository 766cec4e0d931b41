/*
 * Keeps one instance per RecyclerView in a static weak map, so addTo returns the same instance
 * each time without keeping the list alive. Each instance sets one shared click listener on the
 * rows present when it is created and on every row attached later. Clicks report the row's adapter
 * position to the listener set with setOnItemClickListener. removeFrom drops the instance, stops
 * hooking new rows and clears the click listeners of the rows attached at that moment.
 */
package com.brarovel.gotoshop.app.view.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item click listener for a RecyclerView: every attached row forwards its clicks with the row's
 * adapter position. One instance per RecyclerView.
 */
public class ItemClickSupport {

    /**
     * Weak keys let an entry disappear once its RecyclerView is no longer referenced anywhere
     * else.
     */
    private static final Map<RecyclerView, ItemClickSupport> supports = new WeakHashMap<>();

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set are dropped.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed
                // or the adapter is updating, and it is passed on unchanged.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Rows are hooked again on every attach, which covers both new and recycled
                    // rows.
                    view.setOnClickListener(onClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        // Rows attached before this listener was registered never fire the attach callback, so
        // they are hooked here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = supports.get(view);
        if (support == null) {
            support = new ItemClickSupport(view);
            supports.put(view, support);
        }
        return support;
    }

    public static void removeFrom(RecyclerView view) {
        ItemClickSupport support = supports.remove(view);
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.attachListener);
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setOnClickListener(null);
            }
        }
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
