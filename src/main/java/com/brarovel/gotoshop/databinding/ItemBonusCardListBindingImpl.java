/*
 * Fills one bonus card list row from a BonusCard. setItem stores the card, ORs bit 0x1 into
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the mask under the
 * lock, asks BonusCardsViewHelper for the image URL, image visibility, shop name and name
 * visibility, and writes all four to the two views. No observable fields are watched, so changes
 * inside a card already set are shown only after setItem is called again or the binding is
 * invalidated.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;

public class ItemBonusCardListBindingImpl extends ItemBonusCardListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, every slot comes from a bound view: 0 is the root layout, 1 is mainImage
        // and 2 is shopName, giving the 3 slots requested below.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemBonusCardListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBonusCardListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange below has no cases.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mainImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shopName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh and falls inside the 0x3 mask, so the first pass writes
                // every view even before an item is set.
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
        // Ids other than item return false.
        if (BR.item == variableId) {
            // A variable of another type makes the cast throw ClassCastException.
            setItem((com.brarovel.gotoshop.api.model.bonus_cards.BonusCard) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.brarovel.gotoshop.api.model.bonus_cards.BonusCard Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x1 is the only data bit, and either bit triggers the same full read-and-write pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No slot is ever registered, so there is nothing to route and every call returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask under the lock lets a setItem arriving mid-pass
            // schedule another pass rather than be lost.
            mDirtyFlags = 0;
        }
        java.lang.String itemShopName = null;
        java.lang.String itemShopUrl = null;
        com.brarovel.gotoshop.api.model.bonus_cards.BonusCard item = mItem;
        int itemMainImageVisible = 0;
        int itemShopNameVisible = 0;

        // The helpers are called even when item is null, so each must cope with a null card.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read BonusCardsViewHelper.getImageVisibility(item)
                    itemMainImageVisible = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getImageVisibility(item);
                    // read BonusCardsViewHelper.getShopName(item)
                    itemShopName = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getShopName(item);
                    // read BonusCardsViewHelper.getShopUrl(item)
                    itemShopUrl = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getShopUrl(item);
                    // read BonusCardsViewHelper.getNameVisibility(item)
                    itemShopNameVisible = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getNameVisibility(item);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: setItem(card) leaves mask 0x1; 0x1 & 0x3 is nonzero, so the image URL,
            // image visibility, name text and name visibility are all rewritten together.
            com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.mainImage, itemShopUrl);
            this.mainImage.setVisibility(itemMainImageVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shopName, itemShopName);
            this.shopName.setVisibility(itemShopNameVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
