package com.brarovel.gotoshop.app.activity.product.presenter;

import com.brarovel.gotoshop.app.activity.product.view.IProductView;

/**
 * Presenter of both product modes. The list itself is loaded by the ProductListFragment that the
 * view shows, so there is nothing more to do on create or start.
 */
public class AllProductPresenter implements IProductPresenter {

    private final IProductView view;

    public AllProductPresenter(IProductView view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }
}
