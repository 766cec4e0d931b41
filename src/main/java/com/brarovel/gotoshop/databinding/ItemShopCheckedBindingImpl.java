/*
 * Binds one selectable shop row: the icon, name and checkbox come from a Shop, and a click on the
 * row goes to an OnShopCheckedChangedListener. The shop's checked flag is an ObservableBoolean.
 * executeBindings registers it as local field 0 each time the shop changes, so a later toggle
 * redraws only the checkbox. The setters and the observable only OR bits into mDirtyFlags and
 * request a rebind; executeBindings takes and clears those bits and updates the views they cover.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.api.model.shop.ShopUtils;
import com.brarovel.gotoshop.app.view.binding.RelativeLayoutBinding;
import com.brarovel.gotoshop.utils.BindingUtils;

public class ItemShopCheckedBindingImpl extends ItemShopCheckedBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Each bit stands for one change: 0x1 checked flag, 0x2 listener, 0x4 shop, 0x8 full rebind.
     * invalidateAll in the constructor sets the field to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ItemShopCheckedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged views: the root at index 0, the icon at 1, the name text at 2 and the
        // checkbox at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemShopCheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the shop's checked flag.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[3]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            );
        this.checkbox.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass, which fills the views and attaches the row click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.checkedListener == variableId) {
            setCheckedListener((com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener) variable);
        }
        else if (BR.shop == variableId) {
            setShop((com.brarovel.gotoshop.api.model.shop.Shop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCheckedListener(@Nullable com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener CheckedListener) {
        // The listener bit 0x2 is in no view mask; the listener is only read on click.
        this.mCheckedListener = CheckedListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.checkedListener);
        super.requestRebind();
    }
    public void setShop(@Nullable com.brarovel.gotoshop.api.model.shop.Shop Shop) {
        // Bit 0x4 makes the next pass re-read the name and icon and re-register the checked
        // observable.
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds the ObservableBoolean returned by shop.getChecked().
                return onChangeShopChecked((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShopChecked(androidx.databinding.ObservableBoolean ShopChecked, int fieldId) {
        // An ObservableBoolean reports its change as BR._all, which sets 0x1 and redraws only the
        // checkbox.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean shopCheckedGet = false;
        com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener checkedListener = mCheckedListener;
        com.brarovel.gotoshop.api.model.shop.Shop shop = mShop;
        java.lang.String shopUrlIcon = null;
        java.lang.String shopName = null;
        androidx.databinding.ObservableBoolean shopChecked = null;

        // 0xd covers the checked flag, the shop and a full rebind.
        if ((dirtyFlags & 0xdL) != 0) {



                if (shop != null) {
                    // read shop.checked
                    shopChecked = shop.getChecked();
                }
                // This runs even when the flag is null and replaces whatever slot 0 held, so only
                // the current shop's flag triggers redraws.
                updateRegistration(0, shopChecked);


                // A null shop or flag leaves the checkbox unchecked.
                if (shopChecked != null) {
                    // read shop.checked.get()
                    shopCheckedGet = shopChecked.get();
                }
                // 0xc: the name and icon change only with the shop or a full rebind, not with the
                // checked flag.
                if ((dirtyFlags & 0xcL) != 0) {

                        if (shop != null) {
                            // read shop.name
                            shopName = shop.getName();
                            // read shop.urlIcon
                            shopUrlIcon = shop.getUrlIcon();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, shopCheckedGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // loadImage receives a null URL when there is no shop.
            BindingUtils.loadImage(this.icon, shopUrlIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, shopName);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            RelativeLayoutBinding.setOnClick(this.mboundView0, mCallback4);
        }
    }

    /**
     * A click anywhere on the row calls the listener with the view, the current shop and the
     * result of ShopUtils.updateCheck(shop). sourceId is not read, since only one listener exists.
     * When no listener is set, updateCheck is not called.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // checkedListener
        com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener checkedListener = mCheckedListener;
        // checkedListener != null
        boolean checkedListenerJavaLangObjectNull = false;
        // shop
        com.brarovel.gotoshop.api.model.shop.Shop shop = mShop;

        checkedListenerJavaLangObjectNull = (checkedListener) != (null);
        if (checkedListenerJavaLangObjectNull) {
            checkedListener.onCheckedChanged(callbackArg_0, shop, ShopUtils.updateCheck(shop));
        }
    }
}
