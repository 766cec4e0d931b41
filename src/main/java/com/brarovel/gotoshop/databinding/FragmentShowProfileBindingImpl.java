/*
 * Binds the profile screen's views to a ShowProfileModel and a ShowProfileActions object, and
 * sends logout clicks to the actions. Setters and observable callbacks only OR bits into the
 * shared mDirtyFlags mask under the instance lock and request a rebind. executeBindings later
 * takes the mask, reads only the model values its bits call for, and writes them to the progress
 * bar, avatar, name and email views. The logout button's clicks go through mCallback1 into
 * _internalCallbackOnClick. The bit meanings are listed in the flag map at the end of the class.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class FragmentShowProfileBindingImpl extends FragmentShowProfileBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no bound expression still get slots: textView, textView3 and tLine land
        // at indexes 6, 7 and 8 of the binding array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 6);
        sViewsWithIds.put(R.id.textView3, 7);
        sViewsWithIds.put(R.id.tLine, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentShowProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 9-slot array. Index 0 is the root
        // ConstraintLayout, 1 to 5 are the bound views, and 6 to 8 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentShowProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding can watch. Slot 0 is model.progress
        // and slot 1 is model.user, matching the updateRegistration ids in executeBindings and the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Once the views are mapped their tags are cleared, and setRootTag then ties the root view
        // to this binding.
        this.logout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progress.setTag(null);
        this.simpleDraweeView.setTag(null);
        this.textView2.setTag(null);
        this.textView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
        // Sets 0x10, which lies in every mask executeBindings tests, so the first pass attaches
        // the click listener and reads both progress and user.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: pending bits are replaced by 0x10. That is enough,
                // since 0x10 alone selects every read and every view write.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings has taken and cleared the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than model and actions returns false and leaves
        // state untouched.
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel) variable);
        }
        else if (BR.actions == variableId) {
            setActions((com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel Model) {
        // The field is written outside the lock. The lock only guards mDirtyFlags.
        this.mModel = Model;
        synchronized(this) {
            // 0x4 lies in both 0x15 and 0x16, so a new model re-reads and re-registers both
            // model.progress and model.user, which may be different observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // 0x8 is in none of the masks executeBindings checks (0x17, 0x15, 0x16, 0x10). A new
            // actions object therefore changes only what a later click calls, and no view is
            // rewritten.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for progress, 1 for user. Any
        // other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelUser((androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        // Only BR._all, meaning the whole value changed, marks progress dirty. Any other id is
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUser(androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> ModelUser, int fieldId) {
        // Same rule as for progress, but bit 0x2 refreshes only the avatar, name and email, not
        // the progress bar.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelUserPhotoUrl = null;
        androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> modelUser = null;
        androidx.databinding.ObservableBoolean modelProgress = null;
        java.lang.String modelUserName = null;
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel model = mModel;
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions actions = mActions;
        boolean modelProgressGet = false;
        int progressVisibility = 0;
        com.brarovel.gotoshop.api.model.user.User modelUserGet = null;
        java.lang.String modelUserEmail = null;

        // 0x17 is progress, user, model or a full invalidate. actions alone skips all reads.
        if ((dirtyFlags & 0x17L) != 0) {

            // 0x15 covers progress (0x1), model (0x4) and a full invalidate (0x10).
            if ((dirtyFlags & 0x15L) != 0) {

                if (model != null) {
                    // read model.progress
                    modelProgress = model.getProgress();
                }
                // Moves the slot 0 listener to the current progress observable, or drops it when
                // modelProgress is null. Later progress changes then come back through
                // onFieldChange case 0.
                updateRegistration(0, modelProgress);
                if (modelProgress != null) {
                    // read model.progress.get()
                    modelProgressGet = modelProgress.get();
                }
                if((dirtyFlags & 0x15L) != 0) {
                    if(modelProgressGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read model.progress.get() ? View.VISIBLE : View.GONE
                progressVisibility = ((modelProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x16 covers user (0x2), model (0x4) and a full invalidate (0x10).
            if ((dirtyFlags & 0x16L) != 0) {

                    if (model != null) {
                        // read model.user
                        modelUser = model.getUser();
                    }
                // Slot 1 now watches the current user field, so replacing the User inside it sets
                // bit 0x2.
                updateRegistration(1, modelUser);


                if (modelUser != null) {
                    // read model.user.get()
                    modelUserGet = modelUser.get();
                }


                // With no model, no user field or an empty field, the photo URL, name and email
                // all stay null, and null is what the views are given.
                if (modelUserGet != null) {
                    // read model.user.get().photoUrl
                    modelUserPhotoUrl = modelUserGet.getPhotoUrl();
                    // read model.user.get().name
                    modelUserName = modelUserGet.getName();
                    // read model.user.get().email
                    modelUserEmail = modelUserGet.getEmail();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener is attached only on a full invalidate, because mCallback1 is final and
            // never changes.
            this.logout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // If model or its progress field is null, modelProgressGet stays false and the bar is
            // set to GONE.
            this.progress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Example: the user field changes, which sets mask 0x2. 0x2 & 0x16 is nonzero but 0x2
            // & 0x15 is zero, so only these three views are rewritten and the progress bar keeps
            // its visibility.
            com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.simpleDraweeView, modelUserPhotoUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, modelUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, modelUserEmail);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actions != null
        boolean actionsJavaLangObjectNull = false;
        // actions
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions actions = mActions;



        // sourceId is not checked, since the only callback built here uses id 1. A click while
        // actions is null does nothing.
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {



            actions.logout();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.progress
        flag 1 (0x2L): model.user
        flag 2 (0x4L): model
        flag 3 (0x8L): actions
        flag 4 (0x10L): null
        flag 5 (0x20L): model.progress.get() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): model.progress.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
