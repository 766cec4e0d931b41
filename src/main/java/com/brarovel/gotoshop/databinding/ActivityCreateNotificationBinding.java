/*
 * Abstract binding for the notification-creation screen. It keeps references to eleven views of
 * the activity_create_notification layout and one bindable SubscriptionItem. A concrete subclass
 * implements setNotification and fills the city and shops texts from it. The static inflate and
 * bind methods build an instance either by inflating the layout or by wrapping an existing view
 * tree.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;

public abstract class ActivityCreateNotificationBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView activityCreateNotification;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonBarLayout buttonBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button create;

  @NonNull
  public final TextView itemCity;

  @NonNull
  public final TextView itemShops;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleCity;

  @NonNull
  public final TextView titleShop;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setNotification is called; getNotification returns this reference.
   */
  @Bindable
  protected SubscriptionItem mNotification;

  /**
   * _localFieldCount is the number of observable slots the subclass registers. The view arguments
   * come already cast from the layout's bindings array, in the order the subclass picks.
   */
  protected ActivityCreateNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView activityCreateNotification, AppBarLayout appbar,
      ButtonBarLayout buttonBarLayout, CoordinatorLayout coordinatorLayout, Button create,
      TextView itemCity, TextView itemShops, RecyclerView recyclerView, TextView titleCity,
      TextView titleShop, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCreateNotification = activityCreateNotification;
    this.appbar = appbar;
    this.buttonBarLayout = buttonBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.create = create;
    this.itemCity = itemCity;
    this.itemShops = itemShops;
    this.recyclerView = recyclerView;
    this.titleCity = titleCity;
    this.titleShop = titleShop;
    this.toolbar = toolbar;
  }

  /**
   * The subclass stores the item and also registers for its change notifications, so later
   * property changes update the texts.
   */
  public abstract void setNotification(@Nullable SubscriptionItem notification);

  @Nullable
  public SubscriptionItem getNotification() {
    return mNotification;
  }

  /**
   * Passes the default binding component; attachToRoot decides whether the inflated layout is
   * added under root.
   */
  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateNotificationBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.activity_create_notification, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the layout is inflated detached and without parent layout params.
   */
  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateNotificationBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.activity_create_notification, null, false, component);
  }

  /**
   * Wraps an existing view using the default component; the layout id passed on ties the binding
   * to activity_create_notification.
   */
  public static ActivityCreateNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCreateNotificationBinding)bind(component, view, com.brarovel.gotoshop.R.layout.activity_create_notification);
  }
}
