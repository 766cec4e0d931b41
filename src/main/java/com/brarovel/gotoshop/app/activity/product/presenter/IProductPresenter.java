package com.brarovel.gotoshop.app.activity.product.presenter;

/**
 * Presenter of a ProductFiltersActivity screen, told of the activity's lifecycle.
 */
public interface IProductPresenter {
    void onCreate();

    void onStart();
}
