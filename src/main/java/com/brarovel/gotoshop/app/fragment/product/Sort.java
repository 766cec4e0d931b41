package com.brarovel.gotoshop.app.fragment.product;

/**
 * Order of the product list; the name is sent as the "order" query parameter, null for the
 * server's default order.
 */
public enum Sort {
    NONE(null);

    private final String name;

    Sort(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
