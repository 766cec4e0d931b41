/*
 * Declares the binding for the shop_card_item layout: an image view and a name text view, plus one
 * bindable Shop variable whose setter subclasses implement. Every inflate and bind overload passes
 * R.layout.shop_card_item to the base ViewDataBinding. The overloads without a component argument
 * use DataBindingUtil's default component.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

public abstract class ShopCardItemBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView mainImage;

  @NonNull
  public final TextView shopNameTextView;

  /**
   * Written only by subclasses in setItem, and read through getItem.
   */
  @Bindable
  protected Shop mItem;

  protected ShopCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView mainImage, TextView shopNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainImage = mainImage;
    this.shopNameTextView = shopNameTextView;
  }

  public abstract void setItem(@Nullable Shop item);

  @Nullable
  public Shop getItem() {
    return mItem;
  }

  @NonNull
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and, when attachToRoot is true, adds the view to root.
    return ViewDataBinding.<ShopCardItemBinding>inflateInternal(inflater, R.layout.shop_card_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent.
    return ViewDataBinding.<ShopCardItemBinding>inflateInternal(inflater, R.layout.shop_card_item, null, false, component);
  }

  public static ShopCardItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopCardItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a shop_card_item layout.
    return (ShopCardItemBinding)bind(component, view, R.layout.shop_card_item);
  }
}
