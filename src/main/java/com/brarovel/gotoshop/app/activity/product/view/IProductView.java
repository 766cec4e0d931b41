package com.brarovel.gotoshop.app.activity.product.view;

import android.os.Bundle;

import com.brarovel.gotoshop.app.activity.product.presenter.IProductPresenter;

/**
 * View of a ProductFiltersActivity screen.
 */
public interface IProductView {
    /**
     * Shows the product list built from extras (see ProductListFragmentHelper.newBundle) under tag.
     */
    void show(String tag, Bundle extras);

    void setPresenter(IProductPresenter presenter);
}
