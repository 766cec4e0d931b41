package com.brarovel.gotoshop.app.activity.product.base;

import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;

/**
 * Implemented by an activity that keeps a ProductContentFragment for its fragments' state.
 */
public interface IDiscountContent {
    ProductContentFragment getDiscountContent();
}
