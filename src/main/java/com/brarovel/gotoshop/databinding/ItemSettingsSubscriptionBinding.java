/*
 * Base binding for a subscription row in settings. It exposes the city-and-shops text, the
 * position text and the remove button, and holds two bindable variables: a
 * SubscriptionItemPresenter and a SubscriptionItem. Their setters are abstract, so a concrete
 * subclass decides how each change reaches the views. The static inflate and bind overloads all
 * pass R.layout.item_settings_subscription to ViewDataBinding, and the plain ones use
 * DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter;

public abstract class ItemSettingsSubscriptionBinding extends ViewDataBinding {
    /**
     * The three views are public and final, handed in by the subclass constructor in the order
     * cityShops, position, remove.
     */
    @NonNull
    public final android.widget.TextView cityShops;
    @NonNull
    public final android.widget.TextView position;
    @NonNull
    public final android.widget.ImageButton remove;
    @Bindable
    protected SubscriptionItemPresenter mPresenter;
    @Bindable
    protected SubscriptionItem mNotification;
    protected ItemSettingsSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cityShops
        , android.widget.TextView position
        , android.widget.ImageButton remove
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cityShops = cityShops;
        this.position = position;
        this.remove = remove;
    }
    /**
     * Each getter below just returns its protected field, whose value depends on how the subclass
     * setter stores it.
     */
    public abstract void setPresenter(@Nullable SubscriptionItemPresenter presenter);
    @Nullable
    public SubscriptionItemPresenter getPresenter() {
        return mPresenter;
    }
    public abstract void setNotification(@Nullable SubscriptionItem notification);
    @Nullable
    public SubscriptionItem getNotification() {
        return mNotification;
    }
    @NonNull
    public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the row is added to root; otherwise root only provides layout
        // parameters.
        return ViewDataBinding.<ItemSettingsSubscriptionBinding>inflateInternal(inflater, R.layout.item_settings_subscription, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the inflated row is neither attached nor given parent layout parameters.
        return ViewDataBinding.<ItemSettingsSubscriptionBinding>inflateInternal(inflater, R.layout.item_settings_subscription, null, false, bindingComponent);
    }
    @NonNull
    public static ItemSettingsSubscriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemSettingsSubscriptionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout rather than inflating a new one.
        return (ItemSettingsSubscriptionBinding)bind(bindingComponent, view, R.layout.item_settings_subscription);
    }
}
