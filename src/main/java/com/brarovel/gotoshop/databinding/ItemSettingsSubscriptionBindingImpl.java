/*
 * Binds one subscription row: a position label, a "city: shops" text and a remove button, fed by a
 * SubscriptionItem, with clicks routed to a SubscriptionItemPresenter. The setters and the
 * property-change callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings
 * later takes those bits and clears them under the lock, then refreshes only the views whose bits
 * are set. The item is registered as observable local field 0, so its property notifications reach
 * onChangeNotification. Both click listeners call _internalCallbackOnClick with a source id, and
 * that method reads the current item and presenter at click time.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil;
import com.brarovel.gotoshop.app.view.binding.ImageButtonBinding;
import com.brarovel.gotoshop.app.view.binding.RelativeLayoutBinding;

public class ItemSettingsSubscriptionBindingImpl extends ItemSettingsSubscriptionBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Each bit stands for one change: 0x1 new item, 0x2 presenter, 0x4 position, 0x8 to 0x40 the
     * shops-text properties, 0x80 full rebind. Bits 0x100 to 0x800 are only set in the local copy
     * inside executeBindings, where they record which branch of a conditional was taken. The field
     * starts with all bits set, but invalidateAll in the constructor replaces that with 0x80.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemSettingsSubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's four tagged views into an array indexed by tag, with
        // the root RelativeLayout at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSettingsSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slot 0 holds the SubscriptionItem
        // registered in setNotification.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find each view.
        this.cityShops.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.position.setTag(null);
        this.remove.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
        // Ids 1 and 2 are the sourceId values that _internalCallbackOnClick switches on: 1 for the
        // row (mCallback2), 2 for the remove button (mCallback3).
        mCallback3 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass, which fills every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the value rather than ORing it in. 0x80 is part of each of the
                // masks 0xfd, 0x85, 0xf9 and 0x80, so it alone forces a full refresh.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including 0x2 from a presenter change that updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids other than notification and presenter, which tells the caller the
        // variable is not part of this layout.
        boolean variableSet = true;
        if (BR.notification == variableId) {
            setNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNotification(@Nullable com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification) {
        // Registers the item as observable local field 0, so its property changes arrive through
        // onFieldChange case 0.
        updateRegistration(0, Notification);
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }
    public void setPresenter(@Nullable com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter Presenter) {
        // The presenter is not observed, and bit 0x2 is outside every view mask; the presenter is
        // only read when a click arrives.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot; a true result makes the base class schedule a rebind for the
        // bits just set.
        switch (localFieldId) {
            case 0 :
                return onChangeNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each changed property to its own dirty bit. position maps to 0x4, which redraws the
     * position only. city, inFavoriteShops, inAllShops and shops map to 0x8 through 0x40, which redraw
     * the shops text. BR._all, meaning all properties, maps to 0x1, which redraws both.
     */
    private boolean onChangeNotification(com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.position) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.city) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.inFavoriteShops) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.inAllShops) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.shops) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // An unknown property id sets no bit and returns false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared in one locked step, so changes made while the views
            // update set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String notificationCityName = null;
        java.lang.String notificationCityNameColon = null;
        java.lang.String notificationPosition = null;
        com.brarovel.gotoshop.api.model.subscr.SubscriptionItem notification = mNotification;
        boolean notificationInFavoriteShops = false;
        boolean booleanNotificationInAllShops = false;
        java.lang.String notificationShops = null;
        java.lang.String cityShopsText = null;
        com.brarovel.gotoshop.api.model.cities.City notificationCity = null;

        // 0xfd covers every bit that affects a view's text; the presenter bit 0x2 is left out.
        if ((dirtyFlags & 0xfdL) != 0) {
            // 0x85 covers the item, the position and a full rebind. For example, a position of 3
            // gives the label "3.".
            if ((dirtyFlags & 0x85L) != 0) {
                // read notification.position
                notificationPosition = ("" + java.lang.String.valueOf(notification != null ? notification.getPosition() : null)) + ".";
            }
            // 0xf9 covers the item, city, inFavoriteShops, inAllShops, shops and a full rebind,
            // all of which feed the city/shops text.
            if ((dirtyFlags & 0xf9L) != 0) {
                if (notification != null) {
                    // read notification.city
                    notificationCity = notification.getCity();
                    // read notification.inFavoriteShops
                    notificationInFavoriteShops = notification.isInFavoriteShops();
                }
                // 0x800 and 0x400 record the favorites branch in the local copy only. Bit 0x400
                // (not in favorites) is what later enables reading inAllShops and the shop list.
                if(notificationInFavoriteShops) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
                if (notificationCity != null) {
                    // read notification.city.name
                    notificationCityName = notificationCity.getName();
                }
                notificationCityNameColon = notificationCityName + ": ";
            }
        }
        // Runs only when the item is not in favorites, because otherwise the favorite_shops string
        // replaces the shops text.
        if ((dirtyFlags & 0x400L) != 0) {

                if (notification != null) {
                    // read notification.inAllShops
                    booleanNotificationInAllShops = notification.isInAllShops();
                }
            if(booleanNotificationInAllShops) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        // 0x100 means the item is neither in favorites nor in all shops, the only case where the
        // shop list is turned into text.
        if ((dirtyFlags & 0x100L) != 0) {
            notificationShops = SubscriptionItemUtil.shopsToString(notification != null ? notification.getShops() : null);
        }
        // (notification.inAllShops) ? @string/all_shops : shops as text
        if ((dirtyFlags & 0x400L) != 0) {
            // Puts the all_shops string in place of the list text; when inAllShops is false, the
            // shopsToString result stays.
            if (booleanNotificationInAllShops) {
                notificationShops = cityShops.getResources().getString(R.string.all_shops);
            }
        }
        else {
            // In the favorites branch the shops text is never used, so it is set to null.
            notificationShops = null;
        }
        // Example: city "Oslo", not in favorites and in all shops, gives "Oslo: " followed by the
        // all_shops string.
        if ((dirtyFlags & 0xf9L) != 0) {
                // notification.city.name + ": " + ((notification.inFavoriteShops) ? @string/favorite_shops : notificationShops)
                cityShopsText = notificationCityNameColon + ((notificationInFavoriteShops) ? cityShops.getResources().getString(R.string.favorite_shops) : notificationShops);
        }
        if ((dirtyFlags & 0xf9L) != 0) {
            // setBoldText receives the full text and, separately, the city name.
            SubscriptionItemUtil.setBoldText(this.cityShops, cityShopsText, notificationCityName);
        }
        // Listeners are attached only on a full rebind. They never need replacing, because each
        // click reads the current fields.
        if ((dirtyFlags & 0x80L) != 0) {
            RelativeLayoutBinding.setOnClick(this.mboundView0, mCallback2);
            ImageButtonBinding.setOnClick(this.remove, mCallback3);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.position, notificationPosition);
        }
    }

    /**
     * Runs on a click with the id given at construction: 1 calls onItemClick and 2 calls
     * onRemoveClick, each with the clicked view and the current item. When no presenter is set,
     * the click is ignored, and any other id matches no case.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // notification
                com.brarovel.gotoshop.api.model.subscr.SubscriptionItem notification = mNotification;
                // presenter
                com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onItemClick(callbackArg_0, notification);
                }
                break;
            }
            case 2: {
                // notification
                com.brarovel.gotoshop.api.model.subscr.SubscriptionItem notification = mNotification;
                // presenter
                com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onRemoveClick(callbackArg_0, notification);
                }
                break;
            }
        }
    }
}
