/*
 * Checks GlobalShops.isCurrent: a product is current only when a shop is selected and the
 * product's shop has the same id. No selected shop, another id or no shop on the product each give
 * false.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GlobalShopsTest extends AppTestBase {

  @Test public void aProductIsCurrentOnlyInTheSelectedShop() {
    Product product = new Product();
    product.setShop(shop(1));
    GlobalShops.setShop(null);
    assertFalse(GlobalShops.isCurrent(product));

    GlobalShops.setShop(shop(1));
    assertTrue(GlobalShops.isCurrent(product));
    product.setShop(shop(2));
    assertFalse(GlobalShops.isCurrent(product));
    product.setShop(null);
    assertFalse(GlobalShops.isCurrent(product));
    // The selected shop is static state, so it is reset for later tests.
    GlobalShops.setShop(null);
  }

  private static Shop shop(int id) {
    return new Shop(id, "Shop " + id, 1, null, 0, null, false, null);
  }
}
