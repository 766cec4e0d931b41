package com.brarovel.gotoshop.app.activity.product.model;

/**
 * Mode 357: the discounts of one shop.
 */
public class ShopProductModel implements IProductModel {
}
