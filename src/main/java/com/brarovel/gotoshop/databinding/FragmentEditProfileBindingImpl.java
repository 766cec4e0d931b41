/*
 * Connects an EditProfileModel and EditProfileActions to the edit-profile views: the user's name
 * and email, the new-password text and its error, the progress bar and the save button. Each
 * source owns a bit in mDirtyFlags, as the flag mapping at the end lists. Setters and changes in
 * the model's four observables OR in their bit and ask for a rebind. executeBindings then takes
 * and clears the mask, re-reads only the parts whose bits are set, moves the observers onto the
 * model's current observables and pushes the values into the views. A click on save goes through
 * mCallback5 and calls save on whatever actions object is set at that moment.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class FragmentEditProfileBindingImpl extends FragmentEditProfileBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_form, 7);
        sViewsWithIds.put(R.id.email_login_form, 8);
        sViewsWithIds.put(R.id.nickname_layout, 9);
        sViewsWithIds.put(R.id.email_layout, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public FragmentEditProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: 0 is the root frame, 1 name, 2 email, 3 the new-password layout, 4 the
        // new-password field, 5 the save button and 6 progress; 7 to 10 are the ids in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentEditProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: 0 progress, 1 password, 2 user and 3 passwordError. These numbers
        // must match the ones used by onFieldChange and updateRegistration.
        super(bindingComponent, root, 4
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.Button) bindings[5]
            );
        this.etEmail.setTag(null);
        this.etName.setTag(null);
        this.etPassNew.setTag(null);
        this.etPassNewLayout.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
        // Runs last, once the views and the listener exist, so the first pass can fill the views
        // and attach the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask in executeBindings, so a full rebind updates every
                // view and also attaches the click listener, which only this bit does.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id other than model and actions returns false.
            if (BR.model == variableId) {
                setModel((com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel) variable);
            }
            else if (BR.actions == variableId) {
                setActions((com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions Actions) {
        this.mActions = Actions;
        // Bit 0x20 is in none of the masks of executeBindings, so setting actions updates no view;
        // the click callback reads mActions when the click happens.
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that updateRegistration gave the observable, and each cast
        // relies on that slot holding the matching type. An unknown slot returns false and causes
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelUser((androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User>) object, fieldId);
            case 3 :
                return onChangeModelPasswordError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true makes the base schedule a rebind, in which bit 0x1 refreshes the progress bar
     * and the save button.
     */
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        switch (fieldId) {
            // BR._all means the whole observable changed; any other id is ignored and returns
            // false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the password holder; bit 0x2 refreshes only the new-password text.
     */
    private boolean onChangeModelPassword(androidx.databinding.ObservableField<java.lang.String> ModelPassword, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 re-reads the user, so name and email are refreshed together.
     */
    private boolean onChangeModelUser(androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> ModelUser, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes only the error shown on the new-password layout.
     */
    private boolean onChangeModelPasswordError(androidx.databinding.ObservableField<java.lang.String> ModelPasswordError, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set by another thread after this
            // point start a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel model = mModel;
        java.lang.String modelPasswordGet = null;
        java.lang.String modelUserEmail = null;
        androidx.databinding.ObservableBoolean modelProgress = null;
        androidx.databinding.ObservableField<java.lang.String> modelPasswordError = null;
        java.lang.String modelUserName = null;
        androidx.databinding.ObservableField<java.lang.String> modelPassword = null;
        java.lang.String modelPasswordErrorGet = null;
        androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> modelUser = null;
        boolean modelProgressGone = false;
        int modelProgressGoneViewGONEViewVISIBLE = 0;
        com.brarovel.gotoshop.api.model.user.User modelUserGet = null;
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions actions = mActions;

        // 0x5f covers the four observable bits, the model bit and the full-rebind bit, so the
        // actions bit alone skips all reading.
        if ((dirtyFlags & 0x5fL) != 0) {


            // 0x51 covers a progress change, a model replacement or a full rebind.
            if ((dirtyFlags & 0x51L) != 0) {

                if (model != null) {
                    // read model.progress
                    modelProgress = model.getProgress();
                }
                // Moves slot 0 onto the current model's progress object, replacing whatever that
                // slot watched before; with a null model there is nothing left to watch.
                updateRegistration(0, modelProgress);

                if (modelProgress != null) {
                    // read model.progress.get()
                    modelProgressGone = modelProgress.get();
                }

                if ((dirtyFlags & 0x51L) != 0) {
                    if (modelProgressGone) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read !model.progress.get()
                modelProgressGone = !modelProgressGone;
                // read model.progress.get() ? View.VISIBLE : View.GONE
                modelProgressGoneViewGONEViewVISIBLE = ((modelProgressGone) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x52L) != 0) {

                if (model != null) {
                    // read model.password
                    modelPassword = model.getPassword();
                }
                // Slot 1 follows the current password holder; a null model or holder leaves the
                // text null.
                updateRegistration(1, modelPassword);

                if (modelPassword != null) {
                    // read model.password.get()
                    modelPasswordGet = modelPassword.get();
                }
            }
            if ((dirtyFlags & 0x54L) != 0) {

                if (model != null) {
                    // read model.user
                    modelUser = model.getUser();
                }
                // Only the holder is registered, not the User read from it, so edits inside a User
                // show up only when the holder fires or another rebind runs.
                updateRegistration(2, modelUser);

                if (modelUser != null) {
                    // read model.user.get()
                    modelUserGet = modelUser.get();
                }
                // A null user, like a null model or holder, leaves both name and email null.
                if (modelUserGet != null) {

                    // read model.user.get().email
                    modelUserEmail = modelUserGet.getEmail();
                    // read model.user.get().name
                    modelUserName = modelUserGet.getName();
                }
            }
            if ((dirtyFlags & 0x58L) != 0) {

                if (model != null) {
                    // read model.passwordError
                    modelPasswordError = model.getPasswordError();
                }
                // Slot 3 follows the error holder; its value goes to the layout rather than to the
                // text field.
                updateRegistration(3, modelPasswordError);

                if (modelPasswordError != null) {
                    // read model.passwordError.get()
                    modelPasswordErrorGet = modelPasswordError.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x54L) != 0) {

            // The library text adapter leaves the view alone when the new text equals the current
            // one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, modelUserEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, modelUserName);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassNew, modelPasswordGet);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            // A null error clears the error shown on the layout.
            this.etPassNewLayout.setError(modelPasswordErrorGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // After the negation above, the variable holds !progress. Progress true gives a
            // VISIBLE bar and a disabled button; progress false, or no model, gives GONE and an
            // enabled button.
            this.progress.setVisibility(modelProgressGoneViewGONEViewVISIBLE);
            this.saveButton.setEnabled(modelProgressGone);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only on a full rebind, and kept afterwards, because the listener looks up
            // actions at click time.
            this.saveButton.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // actions != null
        boolean actionsJavaLangObjectNull = false;
        // actions
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions actions = mActions;



        // sourceId is not checked since the only callback here has id 1. Clicks before actions is
        // set, or after it is set to null, do nothing.
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {


            actions.save();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.progress
        flag 1 (0x2L): model.password
        flag 2 (0x4L): model.user
        flag 3 (0x8L): model.passwordError
        flag 4 (0x10L): model
        flag 5 (0x20L): actions
        flag 6 (0x40L): null
    flag mapping end*/
}
