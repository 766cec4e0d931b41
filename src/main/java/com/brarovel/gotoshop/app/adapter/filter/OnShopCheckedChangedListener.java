/*
 * Receives the shop row's view, the shop and its new checked state.
 */
package com.brarovel.gotoshop.app.adapter.filter;

import android.view.View;

import com.brarovel.gotoshop.api.model.shop.Shop;

public interface OnShopCheckedChangedListener {

    void onCheckedChanged(View view, Shop shop, boolean checked);
}
