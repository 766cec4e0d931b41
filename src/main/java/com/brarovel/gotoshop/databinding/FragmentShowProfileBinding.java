/*
 * Holds the view references and bindable variables for the show-profile layout: a logout button, a
 * progress bar, a drawee image view, a line image and four text views. It also holds a
 * ShowProfileModel and ShowProfileActions that a subclass binds to these views. setActions and
 * setModel are abstract, while the getters return the protected fields. Instances come from the
 * static factories, which either inflate fragment_show_profile or wrap a view that is already
 * inflated, using the default binding component unless one is passed.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions;
import com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel;

public abstract class FragmentShowProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button logout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SimpleDraweeView simpleDraweeView;

  @NonNull
  public final ImageView tLine;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Both variables are protected so the subclass can assign them in its setters; each stays null
   * until set.
   */
  @Bindable
  protected ShowProfileActions mActions;

  @Bindable
  protected ShowProfileModel mModel;

  /**
   * The eight views arrive already found and cast; _localFieldCount goes to the base as the number
   * of observable slots.
   */
  protected FragmentShowProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button logout, ProgressBar progress, SimpleDraweeView simpleDraweeView, ImageView tLine,
      TextView textView, TextView textView2, TextView textView3, TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logout = logout;
    this.progress = progress;
    this.simpleDraweeView = simpleDraweeView;
    this.tLine = tLine;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  public abstract void setActions(@Nullable ShowProfileActions actions);

  @Nullable
  public ShowProfileActions getActions() {
    return mActions;
  }

  public abstract void setModel(@Nullable ShowProfileModel model);

  @Nullable
  public ShowProfileModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the component set as default in DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated view
    // is also added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_show_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller adds the root view to a container
    // if it is to be shown.
    return ViewDataBinding.<FragmentShowProfileBinding>inflateInternal(inflater, R.layout.fragment_show_profile, null, false, component);
  }

  @NonNull
  public static FragmentShowProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects this binding type for the existing view, and the result is cast to it.
    return (FragmentShowProfileBinding)bind(component, view, R.layout.fragment_show_profile);
  }
}
