/*
 * Declares the binding for the item_shop_checked layout: the checkbox and icon views, plus two
 * bindable variables, a Shop and an OnShopCheckedChangedListener, whose setters subclasses
 * implement. Every static inflate and bind method ends in inflateInternal or bind with that layout
 * id. The overloads without a component argument use DataBindingUtil's default component.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;

public abstract class ItemShopCheckedBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final SimpleDraweeView icon;

  /**
   * Kept for subclasses; it is read back through getCheckedListener and written only through the
   * abstract setter.
   */
  @Bindable
  protected OnShopCheckedChangedListener mCheckedListener;

  @Bindable
  protected Shop mShop;

  /**
   * _localFieldCount is the number of observable slots a subclass registers; the views arrive
   * already found.
   */
  protected ItemShopCheckedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, SimpleDraweeView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.icon = icon;
  }

  public abstract void setCheckedListener(@Nullable OnShopCheckedChangedListener checkedListener);

  @Nullable
  public OnShopCheckedChangedListener getCheckedListener() {
    return mCheckedListener;
  }

  public abstract void setShop(@Nullable Shop shop);

  @Nullable
  public Shop getShop() {
    return mShop;
  }

  @NonNull
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters to the inflated view, and attachToRoot decides whether the
    // view is also added to root.
    return ViewDataBinding.<ItemShopCheckedBinding>inflateInternal(inflater, R.layout.item_shop_checked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached.
    return ViewDataBinding.<ItemShopCheckedBinding>inflateInternal(inflater, R.layout.item_shop_checked, null, false, component);
  }

  public static ItemShopCheckedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemShopCheckedBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base result; the view must be the root of an item_shop_checked layout.
    return (ItemShopCheckedBinding)bind(component, view, R.layout.item_shop_checked);
  }
}
