/*
 * Abstract binding for the city chooser layout. It holds direct references to six views of the
 * inflated layout and two bindable variables, a CityChooserModel and a CityChooserController. A
 * concrete subclass implements setModel and setController and redraws the views from them. The
 * static inflate and bind methods build an instance from the activity_choose_city layout, either
 * by inflating it or by wrapping an existing view tree. Model and controller stay null until they
 * are set after creation.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.app.activity.chooser.CityChooserController;
import com.brarovel.gotoshop.app.activity.chooser.CityChooserModel;

public abstract class ActivityChooseCityBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView notFound;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchCityInput;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stored by the subclass setter; getModel returns this reference as is, null until setModel
   * runs.
   */
  @Bindable
  protected CityChooserModel mModel;

  @Bindable
  protected CityChooserController mController;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass may register
   * listeners on. The view arguments arrive already cast from the layout's bindings array.
   */
  protected ActivityChooseCityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout, TextView notFound, ProgressBar progress,
      RecyclerView recyclerView, EditText searchCityInput, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.notFound = notFound;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.searchCityInput = searchCityInput;
    this.toolbar = toolbar;
  }

  public abstract void setModel(@Nullable CityChooserModel model);

  @Nullable
  public CityChooserModel getModel() {
    return mModel;
  }

  public abstract void setController(@Nullable CityChooserController controller);

  @Nullable
  public CityChooserController getController() {
    return mController;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated layout is added
   * under root.
   */
  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseCityBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.activity_choose_city, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are applied.
   */
  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseCityBinding>inflateInternal(inflater, com.brarovel.gotoshop.R.layout.activity_choose_city, null, false, component);
  }

  /**
   * Wraps an already inflated view using the default component; the layout id passed on ties the
   * binding to activity_choose_city.
   */
  public static ActivityChooseCityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseCityBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChooseCityBinding)bind(component, view, com.brarovel.gotoshop.R.layout.activity_choose_city);
  }
}
