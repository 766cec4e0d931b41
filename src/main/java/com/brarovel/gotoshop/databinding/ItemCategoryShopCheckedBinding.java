/*
 * Declares the binding for the item_category_shop_checked layout. It exposes the category
 * container and checkbox views and holds two bindable values: the CheckedCategoryShops shown and
 * an OnShopCheckedChangedListener used as controller. Subclasses implement both setters to store
 * the value and schedule a rebind. The static inflate and bind overloads all resolve through
 * ViewDataBinding with that layout id, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;

public abstract class ItemCategoryShopCheckedBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout category;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Handed on, together with the category's shop list, to the shops RecyclerView by the concrete
   * binding.
   */
  @Bindable
  protected OnShopCheckedChangedListener mController;

  /**
   * Supplies the checked state, name and shop list shown by the row.
   */
  @Bindable
  protected CheckedCategoryShops mCategory;

  /**
   * category and checkbox are the views passed up by the concrete subclass from its mapped binding
   * array.
   */
  protected ItemCategoryShopCheckedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout category, CheckBox checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.category = category;
    this.checkbox = checkbox;
  }

  public abstract void setController(@Nullable OnShopCheckedChangedListener controller);

  @Nullable
  public OnShopCheckedChangedListener getController() {
    return mController;
  }

  public abstract void setCategory(@Nullable CheckedCategoryShops category);

  @Nullable
  public CheckedCategoryShops getCategory() {
    return mCategory;
  }

  @NonNull
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false uses root only for layout parameters.
    return ViewDataBinding.<ItemCategoryShopCheckedBinding>inflateInternal(inflater, R.layout.item_category_shop_checked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned view is not attached anywhere.
    return ViewDataBinding.<ItemCategoryShopCheckedBinding>inflateInternal(inflater, R.layout.item_category_shop_checked, null, false, component);
  }

  public static ItemCategoryShopCheckedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryShopCheckedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from item_category_shop_checked.
    return (ItemCategoryShopCheckedBinding)bind(component, view, R.layout.item_category_shop_checked);
  }
}
