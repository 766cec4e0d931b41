package com.brarovel.gotoshop.app.fragment.product;

/**
 * Marks the classes that work with the product list's modes (125 favorites, 158 all products,
 * 357 in a shop) and row types (545 product, 455 ads, 451 "other shops" header, 525 discounts).
 */
public interface ProductListFlags {
}
