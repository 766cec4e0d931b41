/*
 * Concrete binding for the city chooser screen. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears those bits under a lock
 * and updates only the views whose inputs changed. The model's search field drives the search box
 * text, and its progress flag chooses between showing the progress bar and showing the list. The
 * city list and the controller are handed to CityChooserBindingKt.setCities for the RecyclerView.
 * Three observables are tracked: the model in slot 0, model.search in slot 1 and model.progress in
 * slot 2.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ActivityChooseCityBindingImpl extends ActivityChooseCityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the toolbar is looked up by id, into slot 5 of the bindings array; the bound views
        // are placed by mapBindings from their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.brarovel.skidkaonline.R.id.toolbar, 5);
    }

    public ActivityChooseCityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 6-entry array: 0 coordinator, 1 RecyclerView, 2 search input, 3
        // not-found text, 4 progress bar, 5 toolbar. The private constructor casts each slot into
        // its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityChooseCityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            );
        // Clears the marker tags that mapBindings used to find these views; the toolbar, found by
        // id, is not touched.
        this.coordinatorLayout.setTag(null);
        this.notFound.setTag(null);
        this.progress.setTag(null);
        this.recyclerView.setTag(null);
        this.searchCityInput.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit. Every mask tested in executeBindings (0x13,
                // 0x15, 0x19) includes it, so this one bit makes every branch run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit remains, that is, until executeBindings has consumed them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id other than model or controller returns false, so the caller can tell
        // this binding does not hold it.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.app.activity.chooser.CityChooserModel) variable);
        }
        else if (BR.controller == variableId) {
            setController((com.brarovel.gotoshop.app.activity.chooser.CityChooserController) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.chooser.CityChooserModel Model) {
        // Moves the slot-0 listener to the new model, so its later change notifications reach
        // onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setController(@Nullable com.brarovel.gotoshop.app.activity.chooser.CityChooserController Controller) {
        // The controller is not observed. Only calling this setter again marks bit 0x8, which
        // re-runs setCities.
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.controller);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 model, 1 model.search, 2
        // model.progress. A true result makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.brarovel.gotoshop.app.activity.chooser.CityChooserModel) object, fieldId);
            case 1 :
                return onChangeModelSearch((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.brarovel.gotoshop.app.activity.chooser.CityChooserModel Model, int fieldId) {
        // BR._all means the whole object changed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSearch(androidx.databinding.ObservableField<java.lang.String> ModelSearch, int fieldId) {
        // Only a whole-object notification marks search dirty; any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one synchronized block. A change that arrives during
        // binding then sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.app.activity.chooser.CityChooserModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelSearch = null;
        java.lang.String modelSearchGet = null;
        com.brarovel.gotoshop.app.activity.chooser.CityChooserController controller = mController;
        java.util.List<com.brarovel.gotoshop.api.model.cities.City> modelCities = null;
        androidx.databinding.ObservableBoolean modelProgress = null;
        boolean modelProgressGet = false;
        int modelProgressGetViewVISIBLEViewGONE = 0;
        int modelProgressGetJavaLangBooleanFalseViewVISIBLEViewGONE = 0;
        int modelCitiesIsEmptyViewVISIBLEViewGONE = 0;
        int modelCitiesNotEmptyViewVISIBLEViewGONE = 0;
        boolean modelProgressGetJavaLangBooleanFalse = false;
        boolean modelCitiesIsEmpty = false;
        boolean modelCitiesNotEmpty = false;

        // 0x1f covers all five input bits.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x13 means model, model.search or invalidate-all. The search field is re-registered
            // in slot 1 on every such pass, so the listener follows whichever ObservableField the
            // current model returns; it is null when the model is null.
            if ((dirtyFlags & 0x13L) != 0) {
                if (model != null) {
                    // read model.search
                    modelSearch = model.getSearch();
                }
                updateRegistration(1, modelSearch);
                if (modelSearch != null) {
                    // read model.search.get()
                    modelSearchGet = modelSearch.get();
                }
            }

            // 0x15 means model, model.progress or invalidate-all. With progress true the bar is
            // shown and the list is GONE; with progress false it is the reverse. The bits OR'd
            // into the local dirtyFlags here affect only this pass and never reach mDirtyFlags.
            if ((dirtyFlags & 0x15L) != 0) {
                if (model != null) {
                    // read model.progress
                    modelProgress = model.getProgress();
                }
                updateRegistration(2, modelProgress);
                if (modelProgress != null) {
                    // read model.progress.get()
                    modelProgressGet = modelProgress.get();
                }
                if(modelProgressGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                // read !model.progress.get()
                modelProgressGetJavaLangBooleanFalse = !modelProgressGet;
                // read model.progress.get() ? View.VISIBLE : View.GONE
                modelProgressGetViewVISIBLEViewGONE = ((modelProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if (modelProgressGetJavaLangBooleanFalse) {
                        dirtyFlags |= 0x40L | 0x100L | 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x80L | 0x200L;
                }
                // read !model.progress.get() ? View.VISIBLE : View.GONE
                modelProgressGetJavaLangBooleanFalseViewVISIBLEViewGONE = ((modelProgressGetJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // 0x19 means model, controller or invalidate-all; the cities read here feed setCities.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.cities
                        modelCities = model.getCities();
                    }
            }
        }

            // 0x40 and 0x100 are set only by the progress branch when progress is false, so
            // emptiness is computed only while the list is shown. Example: progress false with an
            // empty list gives modelCitiesIsEmpty true and modelCitiesNotEmpty false.
            if ((dirtyFlags & 0x140L) != 0) {

                    if (model != null) {
                        // read model.cities
                        modelCities = model.getCities();
                    }

                    if (modelCities != null) {
                        // read model.cities.isEmpty()
                        modelCitiesIsEmpty = modelCities.isEmpty();
                    }

                    if((dirtyFlags & 0x100L) != 0) {
                            // read !model.cities.isEmpty()
                            modelCitiesNotEmpty = !modelCitiesIsEmpty;
                    }
            }
        // Example: progress true leaves notFound and the search input GONE. Progress false with
        // three cities shows the input and hides notFound; with none it is the reverse. A null
        // list counts as not empty, so the input shows and notFound stays GONE.
        if ((dirtyFlags & 0x15L) != 0) {

                // the city list state only counts while not loading
                if (!modelProgressGetJavaLangBooleanFalse) {
                        modelCitiesIsEmpty = false;
                        modelCitiesNotEmpty = false;
                }
                if (modelCitiesIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                if (modelCitiesNotEmpty) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
                modelCitiesIsEmptyViewVISIBLEViewGONE = ((modelCitiesIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                modelCitiesNotEmptyViewVISIBLEViewGONE = ((modelCitiesNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Visibility and the indeterminate state are pushed only when the model or progress
        // changed; a change to the controller or search alone leaves them as they were.
        if ((dirtyFlags & 0x15L) != 0) {

            this.notFound.setVisibility(modelCitiesIsEmptyViewVISIBLEViewGONE);
            this.progress.setIndeterminate(modelProgressGet);
            this.progress.setVisibility(modelProgressGetViewVISIBLEViewGONE);
            this.recyclerView.setVisibility(modelProgressGetJavaLangBooleanFalseViewVISIBLEViewGONE);
            this.searchCityInput.setVisibility(modelCitiesNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Runs whenever the model or controller changes; modelCities is null when the model is
            // null.
            com.brarovel.gotoshop.app.activity.chooser.CityChooserBindingKt.setCities(this.recyclerView, modelCities, controller);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // modelSearchGet stays null when the model or its search field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchCityInput, modelSearchGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: model
        0x2L: model.search
        0x4L: model.progress
        0x8L: controller
        0x10L: invalidate all
    flag mapping end*/
}
