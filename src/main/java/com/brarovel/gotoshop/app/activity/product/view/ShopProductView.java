package com.brarovel.gotoshop.app.activity.product.view;

import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;

/**
 * The discounts of one shop; the shop comes with the extras ("extra.shop").
 */
public class ShopProductView extends AllProductView {

    public ShopProductView(ProductFiltersActivity activity) {
        super(activity);
    }
}
