/*
 * Declares the binding for the item_discount_simple layout. It exposes a dot image and two text
 * views and holds the bindable Discount, and subclasses implement setDiscount to store it and
 * schedule a rebind. All static inflate and bind overloads resolve through ViewDataBinding with
 * that layout id; the overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;

public abstract class ItemDiscountSimpleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final TextView tvDaysTitle;

  @NonNull
  public final TextView tvName;

  /**
   * Set through setDiscount and read back by getDiscount; null until a discount is bound.
   */
  @Bindable
  protected Discount mDiscount;

  /**
   * The three views come from the concrete subclass's mapped binding array, and _localFieldCount
   * is its number of observable slots.
   */
  protected ItemDiscountSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDot, TextView tvDaysTitle, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDot = ivDot;
    this.tvDaysTitle = tvDaysTitle;
    this.tvName = tvName;
  }

  public abstract void setDiscount(@Nullable Discount discount);

  @Nullable
  public Discount getDiscount() {
    return mDiscount;
  }

  @NonNull
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<ItemDiscountSimpleBinding>inflateInternal(inflater, R.layout.item_discount_simple, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and returns a detached view.
    return ViewDataBinding.<ItemDiscountSimpleBinding>inflateInternal(inflater, R.layout.item_discount_simple, null, false, component);
  }

  public static ItemDiscountSimpleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscountSimpleBinding bind(@NonNull View view, @Nullable Object component) {
    // bind finds the binding for this layout id on the view. The cast assumes the view came from
    // item_discount_simple.
    return (ItemDiscountSimpleBinding)bind(component, view, R.layout.item_discount_simple);
  }
}
