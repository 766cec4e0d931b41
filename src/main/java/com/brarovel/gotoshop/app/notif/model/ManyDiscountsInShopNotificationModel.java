/*
 * Gson fills the shop id and shop image URL from a push payload, and the getters only return them.
 */
package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the many-discounts-in-one-shop push (type 3).
 */
public class ManyDiscountsInShopNotificationModel {

    /**
     * Stays 0 when the payload has no shop_id key.
     */
    @SerializedName("shop_id")
    private int shopId;

    @SerializedName("shop_img_url")
    private String shopImgUrl;

    public int getShopId() {
        return shopId;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }
}
