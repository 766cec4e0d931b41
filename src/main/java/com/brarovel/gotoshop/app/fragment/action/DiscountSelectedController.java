package com.brarovel.gotoshop.app.fragment.action;

/**
 * Receives the discount chosen in the list's discount selector; -1 means all discounts.
 */
public interface DiscountSelectedController {

    void setSelected(int discountId);
}
