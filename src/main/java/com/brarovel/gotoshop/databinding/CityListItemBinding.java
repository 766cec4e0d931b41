/*
 * Abstract binding for one row of the city list. It exposes the row's diff text, icon and main
 * text views and one bindable City. A concrete subclass implements setModel to fill the row. The
 * static inflate and bind methods create the binding from the city_list_item layout or wrap an
 * existing row view.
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

import com.brarovel.gotoshop.api.model.cities.City;

public abstract class CityListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView diff;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * Null until setModel is called; getModel returns it as stored.
   */
  @Bindable
  protected City mModel;

  /**
   * _localFieldCount is how many observables the subclass may register; the three views arrive
   * already cast from the layout's bindings.
   */
  protected CityListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView diff, ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diff = diff;
    this.icon = icon;
    this.text = text;
  }

  public abstract void setModel(@Nullable City model);

  @Nullable
  public City getModel() {
    return mModel;
  }

  /**
   * With a RecyclerView as root and attachToRoot false, the row gets the parent's layout params
   * without being added to it.
   */
  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CityListItemBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.city_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CityListItemBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.city_list_item, null, false, component);
  }

  /**
   * Wraps an existing row view using the default component; the layout id passed on ties it to
   * city_list_item.
   */
  public static CityListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CityListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CityListItemBinding)bind(component, view, com.brarovel.gotoshop.R.layout.city_list_item);
  }
}
