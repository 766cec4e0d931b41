package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the many-discounts push (type 2): how many new discounts there are.
 */
public class ManyDiscountsNotificationModel {

    @SerializedName("discounts")
    private int discounts;

    public int getDiscounts() {
        return discounts;
    }
}
