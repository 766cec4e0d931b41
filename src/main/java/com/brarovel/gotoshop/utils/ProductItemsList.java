/*
 * Extends a list of discount items with a running count per item type, so callers can learn how
 * many items of one type, or of all other types, it holds without scanning.
 */
package com.brarovel.gotoshop.utils;

import android.util.SparseIntArray;

import com.brarovel.gotoshop.app.fragment.action.DiscountItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps per-type counts alongside the elements. The counts stay in step only through add,
 * add(index), addAll, remove(Object), remove(index) and clear.
 */
public class ProductItemsList extends ArrayList<DiscountItem> {
    /**
     * Maps each item type to the number of items of that type in the list.
     */
    private SparseIntArray counts;
    public ProductItemsList() {
        super();
        counts = new SparseIntArray(4);
    }

    @Override
    public boolean add(DiscountItem item) {
        // The item must be non-null, because its type is read before it is stored.
        incrementCounts(item);
        return super.add(item);
    }

    @Override
    public void add(int index, DiscountItem item) {
        incrementCounts(item);
        super.add(index, item);
    }

    @Override
    public boolean addAll(Collection<? extends DiscountItem> c) {
        for (DiscountItem discountItem : c) {
            incrementCounts(discountItem);
        }
        return super.addAll(c);
    }

    @Override
    public boolean remove(Object o) {
        // Only an item that was really removed leaves the counts.
        boolean removed = super.remove(o);
        if (removed && o instanceof DiscountItem) {
            decrementCount((DiscountItem) o);
        }
        return removed;
    }

    @Override
    public DiscountItem remove(int index) {
        // The count drops only after the removal succeeds, so a bad index leaves the counts
        // unchanged.
        DiscountItem item = super.remove(index);
        decrementCount(item);
        return item;
    }

    private void incrementCounts(DiscountItem item) {
        int type = item.getType();
        int oldCount = counts.get(type, 0);
        counts.put(type, oldCount + 1);
    }

    private void decrementCount(DiscountItem item) {
        int type = item.getType();
        int oldCount = counts.get(type, 0);
        // A type that reaches zero stays as a key with count 0, which sizeNot adds harmlessly.
        counts.put(type, oldCount - 1);
    }

    /**
     * Example: after adding items of types 1, 1 and 2, size(1) gives 2, and an unseen type 3 gives
     * 0.
     */
    public int size(int type) {
        return counts.size() == 0 ? 0 : counts.get(type);
    }

    /**
     * Still returns the total; the annotation makes the compiler warn on calls.
     */
    @Override
    @Deprecated
    public int size() {
        return super.size();
    }

    /**
     * With types 1, 1 and 2 held, sizeNot(2) adds the counts of every other key and returns 2.
     */
    public int sizeNot(int type) {
        int size = 0;
        if (counts.size() > 0) {
            for (int i = 0; i < counts.size(); i++) {
                int key = counts.keyAt(i);
                if (key != type) {
                    size += counts.get(key);
                }
            }
        }
        return size;
    }

    @Override
    public void clear() {
        counts.clear();
        super.clear();
    }

}
