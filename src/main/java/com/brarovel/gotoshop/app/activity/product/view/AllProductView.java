/*
 * Holds the host activity and, once set, a presenter. show() adds a ProductListFragment under a
 * tag only when the fragment manager has no fragment with that tag.
 */
package com.brarovel.gotoshop.app.activity.product.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.activity.product.presenter.IProductPresenter;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;

/**
 * Puts a ProductListFragment into the activity's @id/container.
 */
public class AllProductView implements IProductView {

    protected final ProductFiltersActivity activity;
    /**
     * Null until setPresenter is called.
     */
    protected IProductPresenter presenter;

    public AllProductView(ProductFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show(String tag, Bundle extras) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // After recreation the fragment manager has restored the list already.
        if (manager.findFragmentByTag(tag) == null) {
            ProductListFragment fragment = new ProductListFragment();
            // The extras become the fragment's arguments, which Android keeps across recreation.
            fragment.setArguments(extras);
            // replace removes any fragment already in the container. commit runs asynchronously,
            // so the new fragment can't be found by tag until the transaction has run.
            manager.beginTransaction().replace(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    public void setPresenter(IProductPresenter presenter) {
        this.presenter = presenter;
    }
}
