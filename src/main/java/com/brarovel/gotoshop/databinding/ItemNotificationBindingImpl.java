/*
 * Fills a notification card from one Notification: shop logo, background colour by read state,
 * days title and its colour, discount date, a created-plus-city line and the discount name.
 * setItem stores the item, sets bit 0x1 and requests a rebind; the constructor's invalidateAll
 * sets 0x2. executeBindings snapshots and clears the bits, reads all fields when either bit is
 * set, then writes every view in one step. The days-title colour comes from a static
 * NotificationView helper and is applied through DiscountView.setColorId.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ItemNotificationBindingImpl extends ItemNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both tables are null, so all seven bound views, including the card and the root, are located
     * through binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final android.widget.TextView daysTitleView;
    @NonNull
    private final android.widget.TextView dateView;
    @NonNull
    private final android.widget.TextView cityDateView;
    @NonNull
    private final android.widget.TextView nameView;

    public ItemNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots: 0 root frame, 1 card, 2 icon, 3 name, 4 days title, 5 date, 6
        // city-and-created line.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the icon goes to the base class, as its one public view; the other views stay
        // private fields here.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            );
        this.icon.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[1];
        this.cardView.setTag(null);
        this.daysTitleView = (android.widget.TextView) bindings[4];
        this.daysTitleView.setTag(null);
        this.dateView = (android.widget.TextView) bindings[5];
        this.dateView.setTag(null);
        this.cityDateView = (android.widget.TextView) bindings[6];
        this.cityDateView.setTag(null);
        this.nameView = (android.widget.TextView) bindings[3];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because the binding pass handles 0x1 and 0x2 the
                // same way.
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
        // Every id other than item returns false without changing anything.
        if (BR.item == variableId) {
            setItem((com.brarovel.gotoshop.api.model.notification.Notification) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.brarovel.gotoshop.api.model.notification.Notification Item) {
        // Only the flag change is locked; executeBindings reads the item reference later, on the
        // binding pass.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for BR.item hear of the change at once, while the views update on the
        // scheduled rebind.
        notifyPropertyChanged(BR.item);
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
            // Snapshot and reset happen in one locked step, so a setItem during this pass
            // schedules another pass instead of being cleared.
            mDirtyFlags = 0;
        }
        java.lang.String itemDaysTitle = null;
        java.lang.String stringValueOfCreated = null;
        com.brarovel.gotoshop.api.model.notification.Notification item = mItem;
        java.lang.String itemDiscountsDate = null;
        int itemDaysTitleColor = 0;
        boolean itemViewed = false;
        java.lang.String stringValueOfCreatedItemCityName = null;
        java.lang.String itemDiscountsName = null;
        int itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed = 0;
        java.lang.String itemCityName = null;
        java.lang.String itemShopLogoUrl = null;
        java.lang.String itemCreated = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves every string null and itemViewed false, so the card takes the
                // not-viewed colour and the name, date and days-title views are cleared.
                if (item != null) {
                    // read item.daysTitle
                    itemDaysTitle = item.getDaysTitle();
                    // read item.discountsDate
                    itemDiscountsDate = item.getDiscountsDate();
                    // read item.cityName
                    itemCityName = item.getCityName();
                    // read item.discountsName
                    itemDiscountsName = item.getDiscountsName();
                    // read item.viewed
                    itemViewed = item.getViewed();
                    // read item.shopLogoUrl
                    itemShopLogoUrl = item.getShopLogoUrl();
                    // read item.created
                    itemCreated = item.getCreated();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemViewed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read com.brarovel.gotoshop.app.mvp.view.notification.NotificationView.getDaysTitleColorRes(item)
                itemDaysTitleColor = com.brarovel.gotoshop.app.mvp.view.notification.NotificationView.getDaysTitleColorRes(item);
                // read stringValueOfCreated
                stringValueOfCreated = itemCreated + " - ";
                // read item.viewed ? @android:color/white : @color/app_notif_not_viewed
                itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed = ((itemViewed) ? (getColorFromResource(cardView, android.R.color.white)) : (getColorFromResource(cardView, R.color.app_notif_not_viewed)));
                // read stringValueOfCreated + item.cityName
                stringValueOfCreatedItemCityName = stringValueOfCreated +itemCityName;
        }
        // The city line is the created value, then a space, dash and space, then the city name:
        // created X and city Y give X - Y. Java concatenation turns a null part into the word
        // null, so a null item shows null - null.
        if ((dirtyFlags & 0x3L) != 0) {

            // Logo loading goes to BindingUtils.loadImage with the item's URL, which is null when
            // the item is null.
            com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.icon, itemShopLogoUrl);
            // Viewed items get the platform white; all others get app_notif_not_viewed.
            // getColorFromResource resolves both through the card's context.
            this.cardView.setCardBackgroundColor(itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.daysTitleView, itemDaysTitle);
            // The colour setter is shared with the discount row and receives a resource id from
            // NotificationView.getDaysTitleColorRes.
            com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.setColorId(this.daysTitleView, itemDaysTitleColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, itemDiscountsDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cityDateView, stringValueOfCreatedItemCityName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, itemDiscountsName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.viewed ? @android:color/white : @color/app_notif_not_viewed
        flag 3 (0x8L): item.viewed ? @android:color/white : @color/app_notif_not_viewed
    flag mapping end*/
}
