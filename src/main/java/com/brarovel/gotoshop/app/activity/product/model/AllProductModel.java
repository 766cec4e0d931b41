package com.brarovel.gotoshop.app.activity.product.model;

/**
 * Mode 158: the discounts of all shops of the city.
 */
public class AllProductModel implements IProductModel {
}
