package com.brarovel.gotoshop.app.activity.product.model;

/**
 * The model of a ProductFiltersActivity screen, chosen by its mode.
 */
public interface IProductModel {
}
