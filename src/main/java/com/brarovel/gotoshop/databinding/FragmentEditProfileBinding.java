/*
 * Declares the view references and bindable variables for the edit-profile layout: ten views from
 * fragment_edit_profile, an EditProfileModel that feeds them and an EditProfileActions for user
 * actions. A subclass implements the abstract setters by storing the value, marking it dirty and
 * requesting a rebind; the getters here only return the stored fields. The static inflate and bind
 * methods build an instance either by inflating the layout or by wrapping a view that is already
 * inflated. They fall back to the default binding component when none is given.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions;
import com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel;

public abstract class FragmentEditProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPassNew;

  @NonNull
  public final TextInputLayout etPassNewLayout;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final TextInputLayout nicknameLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  /**
   * Protected so the subclass can assign it in setModel; it stays null until a model is set, and
   * getModel returns null until then.
   */
  @Bindable
  protected EditProfileModel mModel;

  @Bindable
  protected EditProfileActions mActions;

  /**
   * _localFieldCount is the number of observable slots the subclass may register; the views arrive
   * already found and cast, and each is kept in a final field.
   */
  protected FragmentEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout emailLayout, LinearLayout emailLoginForm, TextInputEditText etEmail,
      TextInputEditText etName, TextInputEditText etPassNew, TextInputLayout etPassNewLayout,
      ScrollView loginForm, TextInputLayout nicknameLayout, ProgressBar progress,
      Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailLayout = emailLayout;
    this.emailLoginForm = emailLoginForm;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassNew = etPassNew;
    this.etPassNewLayout = etPassNewLayout;
    this.loginForm = loginForm;
    this.nicknameLayout = nicknameLayout;
    this.progress = progress;
    this.saveButton = saveButton;
  }

  public abstract void setModel(@Nullable EditProfileModel model);

  @Nullable
  public EditProfileModel getModel() {
    return mModel;
  }

  public abstract void setActions(@Nullable EditProfileActions actions);

  @Nullable
  public EditProfileActions getActions() {
    return mActions;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the component set as default in DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated view; with
    // true, the view is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no container layout parameters and is not attached
    // anywhere.
    return ViewDataBinding.<FragmentEditProfileBinding>inflateInternal(inflater, R.layout.fragment_edit_profile, null, false, component);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for the view, and the generic result
    // is cast to this type.
    return (FragmentEditProfileBinding)bind(component, view, R.layout.fragment_edit_profile);
  }
}
