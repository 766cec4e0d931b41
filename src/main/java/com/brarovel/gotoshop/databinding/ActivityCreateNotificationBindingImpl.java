/*
 * Concrete binding for the notification-creation screen that turns a SubscriptionItem into two
 * texts. One is the chosen city name, or a prompt when no city is set; the other is a label for
 * favourite shops or all shops. setNotification and the item's change events set bits in
 * mDirtyFlags and request a rebind. executeBindings takes the bits under a lock and rewrites only
 * the text whose inputs changed. A single observable, the item itself in slot 0, is tracked.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ActivityCreateNotificationBindingImpl extends ActivityCreateNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without expressions are looked up by id into slots 3 to 10; slots 0 to 2 hold the
        // coordinator and the two item texts, which are found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.appbar, 3);
        sViewsWithIds.put(com.brarovel.skidkaonline.R.id.toolbar, 4);
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.activity_create_notification, 5);
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.title_city, 6);
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.title_shop, 7);
        sViewsWithIds.put(com.brarovel.skidkaonline.R.id.recyclerView, 8);
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.buttonBarLayout, 9);
        sViewsWithIds.put(com.brarovel.gotoshop.R.id.create, 10);
    }

    public ActivityCreateNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, one entry per referenced view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCreateNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used for the SubscriptionItem.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[5]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.ButtonBarLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        // Clears the marker tags on the three views that mapBindings found by tag.
        this.coordinatorLayout.setTag(null);
        this.itemCity.setTag(null);
        this.itemShops.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit. Both text masks, 0xb and 0xd, include it, so both
                // texts are rebuilt on the first pass.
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
        // Any id other than notification returns false.
        boolean variableSet = true;
        if (BR.notification == variableId) {
            setNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNotification(@Nullable com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification) {
        // Moves the slot-0 listener to the new item so its property changes reach
        // onChangeNotification.
        updateRegistration(0, Notification);
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) object, fieldId);
        }
        return false;
    }
    // BR._all: the whole object changed
    private boolean onChangeNotification(com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.city) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.inFavoriteShops) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock, so changes that arrive mid-pass schedule a
        // new pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.subscr.SubscriptionItem notification = mNotification;
        java.lang.String notificationInFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringAllShops = null;
        boolean notificationCityNull = false;
        com.brarovel.gotoshop.api.model.cities.City notificationCity = null;
        java.lang.String notificationCityNameJavaLangStringItemCityResourcesGetStringStringItemCityAndroidStringNotifCreateChooseCity = null;
        java.lang.String notificationCityName = null;
        boolean notificationInFavoriteShops = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb means notification, notification.city or invalidate-all.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (notification != null) {
                        // read notification.city
                        notificationCity = notification.getCity();
                    }


                    // notificationCityNull is true both when the item is null and when its city is
                    // null, since notificationCity stays null in either case.
                    if(notificationCity == null) {
                        // read (notification.city) == (null)
                        notificationCityNull = (notificationCity) == (null);
                    }
                    // 0x40 marks the case where a real city name is needed and 0x80 the prompt
                    // case; only 0x40 is tested later.
                    if((dirtyFlags & 0xbL) != 0) {

                            if(notificationCityNull) {
                                    dirtyFlags |= 0x80L;
                            }
                            else {
                                    dirtyFlags |= 0x40L;
                            }
                    }
            }
                // 0xd means notification, inFavoriteShops or invalidate-all. A null item reads as
                // false, so the label falls back to the all_shops string.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (notification != null) {
                            // read notification.inFavoriteShops
                            notificationInFavoriteShops = notification.isInFavoriteShops();
                        }
                        if((dirtyFlags & 0xdL) != 0) {

                                if(notificationInFavoriteShops) {
                                        dirtyFlags |= 0x20L;
                                }
                                else {
                                        dirtyFlags |= 0x10L;
                                }
                        }

                        // read notification.isInFavoriteShops() ? @string/favorite_shops : @string/all_shops
                        notificationInFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringAllShops = ((notificationInFavoriteShops) ? (itemShops.getResources().getString(com.brarovel.gotoshop.R.string.favorite_shops)) : (itemShops.getResources().getString(com.brarovel.gotoshop.R.string.all_shops)));
                }
        }

            // The name is read only when a city is present, so no call is made on a null city.
            if ((dirtyFlags & 0x40L) != 0) {
                // read notification.city.name

                    if (notificationCity != null) {
                        // read notification.city.name
                        notificationCityName = notificationCity.getName();
                    }
            }

            // Example: a city named Lyon gives "Lyon"; a null city or null item gives the
            // notif_create_choose_city string.
            if ((dirtyFlags & 0xbL) != 0) {
                // read (notification.city) == (null) ? @string/notif_create_choose_city : notification.city.name
                notificationCityNameJavaLangStringItemCityResourcesGetStringStringItemCityAndroidStringNotifCreateChooseCity = ((notificationCityNull) ? (itemCity.getResources().getString(com.brarovel.gotoshop.R.string.notif_create_choose_city)) : (notificationCityName));
            }
        // Each text is written only when its own inputs changed, so a city change leaves itemShops
        // untouched.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCity, notificationCityNameJavaLangStringItemCityResourcesGetStringStringItemCityAndroidStringNotifCreateChooseCity);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemShops, notificationInFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringFavoriteShopsViewResourcesGetStringStringItemShopsAndroidStringAllShops);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: notification
        0x2L: notification.city
        0x4L: notification.inFavoriteShops
        0x8L: invalidate all
    flag mapping end*/
}
