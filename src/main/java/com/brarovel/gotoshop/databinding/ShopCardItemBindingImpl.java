/*
 * Binds a shop card: the shop's icon URL goes to the image and its name to the text view. There is
 * no click handling and no observed field, so only setItem or invalidateAll lead to a redraw. Both
 * set a bit and request a rebind. executeBindings then clears the bits and re-reads the name and
 * URL whenever any bit was set.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.utils.BindingUtils;

public class ShopCardItemBindingImpl extends ShopCardItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * 0x1 means a new item and 0x2 a full rebind from invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ShopCardItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three tagged views: the root ConstraintLayout at index 0, the image at 1 and the name at
        // 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShopCardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so nothing is registered that could call onFieldChange.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mainImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shopNameTextView.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which fills both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.item sets the item, and any other id returns false.
        if (BR.item == variableId) {
            setItem((com.brarovel.gotoshop.api.model.shop.Shop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.brarovel.gotoshop.api.model.shop.Shop Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.shop.Shop item = mItem;
        java.lang.String itemName = null;
        java.lang.String itemUrlIcon = null;

        // Either bit triggers the same work, since both views depend only on the item.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves the name and URL null, and those nulls are still passed to
                // both views.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.urlIcon
                    itemUrlIcon = item.getUrlIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingUtils.loadImage(this.mainImage, itemUrlIcon);
            // Calls setText directly instead of going through TextViewBindingAdapter.
            this.shopNameTextView.setText(itemName);
        }
    }
}
