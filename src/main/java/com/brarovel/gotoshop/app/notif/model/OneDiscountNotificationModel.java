/*
 * Gson fills the discount id, the product image and the shop image URL from a push payload, and
 * the getters return them unchanged.
 */
package com.brarovel.gotoshop.app.notif.model;

import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.google.gson.annotations.SerializedName;

/**
 * Content of the single-discount push (type 1).
 */
public class OneDiscountNotificationModel {

    @SerializedName("discount_id")
    private int discountId;

    /**
     * Gson parses this key as a nested JSON object of type ImageFull, not as a URL string.
     */
    @SerializedName("product_img")
    private ImageFull productImg;

    @SerializedName("shop_img_url")
    private String shopImgUrl;

    public int getDiscountId() {
        return discountId;
    }

    public ImageFull getProductImg() {
        return productImg;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }
}
