/*
 * Binds one City to a list row. The city's diff and name go into two text views, and its current
 * flag makes an icon visible or invisible. Setting the model or invalidating ORs a bit into a
 * dirty mask and asks for a rebind. executeBindings later takes and clears that mask under the
 * lock and copies the values into the views. The City is read only through plain getters and
 * nothing is observed, so changes inside a City reach the row only when setModel or invalidateAll
 * is called again.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class CityListItemBindingImpl extends CityListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public CityListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 1 the name text, 2 the diff text and 3 the icon, as the cast
        // order in the next constructor shows.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CityListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable slots, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags drops the values the views carried from the layout; setRootTag then
        // stores this binding on the root view.
        this.diff.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any pending bits with 0x2, and nothing is
                // lost because 0x1 and 0x2 lead to the same full update under the 0x3 mask.
                mDirtyFlags = 0x2L;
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
            // Only the model variable is taken. Any other id returns false, so the caller can tell the
            // value was not taken.
            if (BR.model == variableId) {
                setModel((com.brarovel.gotoshop.api.model.cities.City) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brarovel.gotoshop.api.model.cities.City Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a bit that a setter on another thread
        // ORs in after this point starts its own later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.cities.City model = mModel;
        java.lang.String modelDiff = null;
        java.lang.String modelName = null;
        int modelCurrentViewVISIBLEViewINVISIBLE = 0;
        boolean modelCurrent = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, diff and name stay null and current stays false, so the icon
                // becomes INVISIBLE; a city with current true gives View.VISIBLE.
                if (model != null) {
                    // read model.diff
                    modelDiff = model.getDiff();
                    // read model.name
                    modelName = model.getName();
                    // read model.current
                    modelCurrent = model.getCurrent();
                }


                // read model.current ? View.VISIBLE : View.INVISIBLE
                modelCurrentViewVISIBLEViewINVISIBLE = ((modelCurrent) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.diff, modelDiff);
            this.icon.setVisibility(modelCurrentViewVISIBLEViewINVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, modelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
