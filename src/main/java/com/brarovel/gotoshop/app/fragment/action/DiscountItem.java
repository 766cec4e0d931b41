package com.brarovel.gotoshop.app.fragment.action;

/**
 * One row of the product list: its type (545 product, 455 ads, 451 "other shops" header,
 * 525 discount selector) and the data it shows.
 */
public class DiscountItem<T> {

    private final int type;
    private final T data;

    public DiscountItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
