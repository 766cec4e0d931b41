/*
 * Binds one Discount to a row holding a dot image, a name, a days title and a date. setDiscount,
 * or setVariable with BR.discount, stores the object, sets dirty bit 0x1 and asks for a rebind.
 * The constructor's invalidateAll sets bit 0x2 for the first pass. executeBindings later takes and
 * clears the bits under the lock; if either bit is set, it reads every field and writes all five
 * bindings at once. The dot image and title colour come from static DiscountView helpers, which
 * receive the discount even when it is null.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ItemDiscountSimpleBindingImpl extends ItemDiscountSimpleBinding  {

    /**
     * Both lookup tables are null because every bound view in this row is located through its
     * binding tag rather than through a view id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView dateView;

    public ItemDiscountSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 5 slots. The private
        // constructor below casts them by index: 0 root, 1 dot, 2 name, 3 days title, 4 date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDiscountSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable field is watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags that were used only to locate views are cleared once each view has been captured.
        this.ivDot.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateView = (android.widget.TextView) bindings[4];
        this.dateView.setTag(null);
        this.tvDaysTitle.setTag(null);
        this.tvName.setTag(null);
        // setRootTag links this binding to the root view so a later bind call on that view can
        // find it; invalidateAll then schedules the first binding pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: bit 0x2 alone replaces any pending bits, and
                // executeBindings treats 0x1 and 0x2 alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the discount variable is accepted and any other id returns false. A non-Discount
        // value for it throws ClassCastException.
        if (BR.discount == variableId) {
            setDiscount((com.brarovel.gotoshop.api.model.discount.Discount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiscount(@Nullable com.brarovel.gotoshop.api.model.discount.Discount Discount) {
        // The field is written outside the lock and only the flag update is synchronized;
        // executeBindings reads mDiscount after it has taken the flags.
        this.mDiscount = Discount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for BR.discount are told at once, while the views change only on the rebind
        // that is requested next.
        notifyPropertyChanged(BR.discount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step means a setDiscount during this pass
            // sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String discountName = null;
        com.brarovel.gotoshop.api.model.discount.Discount discount = mDiscount;
        java.lang.String discountDaystitle = null;
        java.lang.String discountDaystitleReplaceAllSpan = null;
        java.lang.String discountDate = null;
        int discountDiscountDotRes = 0;
        int discountDiscountColorRes = 0;
        java.lang.String discountDaystitleReplaceAllSpanReplaceAllSpan = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null discount the three strings stay null, so the name, date and
                // days-title views are cleared.
                if (discount != null) {
                    // read discount.name
                    discountName = discount.getName();
                    // read discount.date
                    discountDate = discount.getDate();
                    // read discount.daystitle
                    discountDaystitle = discount.getDaystitle();
                }
                // read com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountDotRes(discount)
                discountDiscountDotRes = com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountDotRes(discount);
                // read com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountColorRes(discount)
                discountDiscountColorRes = com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountColorRes(discount);


                // Strips literal span tags from the title, so 3 <span>days</span> left becomes 3
                // days left. The patterns contain no regex metacharacters, so replaceAll matches
                // them as plain text.
                if (discountDaystitle != null) {
                    // read discount.daystitle.replaceAll("<span>", "")
                    discountDaystitleReplaceAllSpan = discountDaystitle.replaceAll("<span>", "");
                }


                if (discountDaystitleReplaceAllSpan != null) {
                    // read discount.daystitle.replaceAll("<span>", "").replaceAll("</span>", "")
                    discountDaystitleReplaceAllSpanReplaceAllSpan = discountDaystitleReplaceAllSpan.replaceAll("</span>", "");
                }
        }
        // All five views are rewritten together whenever either bit is set; no view is skipped on
        // its own.
        if ((dirtyFlags & 0x3L) != 0) {

            com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.setImageResourceId(this.ivDot, discountDiscountDotRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, discountDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaysTitle, discountDaystitleReplaceAllSpanReplaceAllSpan);
            com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.setColorId(this.tvDaysTitle, discountDiscountColorRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, discountName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): discount
        flag 1 (0x2L): null
    flag mapping end*/
}
