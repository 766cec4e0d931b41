/*
 * Fills one filter category row: the category name text, a checkbox for its checked state, and a
 * RecyclerView of its shops wired to a controller. setCategory registers the category as
 * observable slot 0, so its notifications come back through onFieldChange and set bits in
 * mDirtyFlags. setController only sets a bit. executeBindings takes and clears the mask under the
 * lock and reads, then writes, only the parts whose bits are set. For example, a change to checked
 * alone updates just the checkbox.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ItemCategoryShopCheckedBindingImpl extends ItemCategoryShopCheckedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The category RelativeLayout has no bound expression, so it is mapped by id into slot 4.
        sViewsWithIds.put(R.id.category, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView shopsView;
    @NonNull
    private final android.widget.TextView categoryNameView;

    public ItemCategoryShopCheckedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root LinearLayout, 1 the name text, 2 the checkbox, 3 the shops
        // RecyclerView and 4 the category container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemCategoryShopCheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the category object itself.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            );
        this.checkbox.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.categoryNameView = (android.widget.TextView) bindings[1];
        this.categoryNameView.setTag(null);
        this.shopsView = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.shopsView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in every mask used in executeBindings (0xf, 0xd, 0x9, 0xb), so a full
                // invalidate rewrites all three views.
                mDirtyFlags = 0x8L;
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
        if (BR.controller == variableId) {
            setController((com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener) variable);
        }
        else if (BR.category == variableId) {
            setCategory((com.brarovel.gotoshop.api.model.category.CheckedCategoryShops) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setController(@Nullable com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener Controller) {
        this.mController = Controller;
        synchronized(this) {
            // 0x2 falls only in 0xb, so a new controller re-sends the shop list with it but leaves
            // the checkbox and name alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.controller);
        super.requestRebind();
    }
    @Override
    public void setCategory(@Nullable com.brarovel.gotoshop.api.model.category.CheckedCategoryShops Category) {
        // Registration comes before the field is stored, so slot 0 stops listening to the previous
        // category and follows the new one, or nothing when null.
        updateRegistration(0, Category);
        this.mCategory = Category;
        synchronized(this) {
            // 0x1 lies in all three masks, so a new category refreshes checkbox, name and shops.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCategory((com.brarovel.gotoshop.api.model.category.CheckedCategoryShops) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCategory(com.brarovel.gotoshop.api.model.category.CheckedCategoryShops Category, int fieldId) {
        // BR._all means the whole category changed. BR.checked maps to flag 0x4, which is
        // category.checked.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.checked) {
            synchronized(this) {
                    // 0x4 lies only in 0xd. Example: category notifies BR.checked, giving mask
                    // 0x4; 0x4 & 0xd is nonzero, while 0x4 & 0x9 and 0x4 & 0xb are zero, so only
                    // the checkbox is set.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Any other property id returns false and refreshes nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean categoryChecked = false;
        com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener controller = mController;
        com.brarovel.gotoshop.api.model.category.CheckedCategoryShops category = mCategory;
        java.util.List<com.brarovel.gotoshop.api.model.shop.Shop> categoryShops = null;
        java.lang.String categoryName = null;

        // 0xf is the union of all four bits, so any pending change enters the read block.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0xdL) != 0) {
                    if (category != null) {
                        // read category.checked
                        categoryChecked = category.isChecked();
                    }
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (category != null) {
                        // read category.name
                        categoryName = category.getName();
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (category != null) {
                        // read category.shops
                        categoryShops = category.getShops();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // A null category leaves categoryChecked false, so the box is unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, categoryChecked);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryNameView, categoryName);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The shop list and controller are handed over together. controller may be null.
            com.brarovel.gotoshop.app.adapter.filter.FilterCategoryShopAdapter.setShopsIntoRecyclerView(this.shopsView, categoryShops, controller);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): category
        flag 1 (0x2L): controller
        flag 2 (0x4L): category.checked
        flag 3 (0x8L): null
    flag mapping end*/
}
