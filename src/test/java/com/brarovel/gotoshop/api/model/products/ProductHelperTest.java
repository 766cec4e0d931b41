/*
 * Checks ProductHelper: getColor gives an opaque colour of its own to each discount state from 0
 * to 2 and 0 for 3 and -1, and convertToShops keeps the shops list's order, leaving out shops the
 * product does not name.
 */
package com.brarovel.gotoshop.api.model.products;

import android.graphics.Color;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.shop.Shop;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class ProductHelperTest extends AppTestBase {

  @Test public void eachDiscountStateHasItsOwnSolidColourAndOtherValuesNone() {
    Set<Integer> colours = new HashSet<>();
    for (int state = 0; state <= 2; state++) {
      int colour = ProductHelper.getColor(getApplication(), state);
      assertEquals(0xFF, Color.alpha(colour));
      colours.add(colour);
    }
    assertEquals(3, colours.size());
    assertEquals(0, ProductHelper.getColor(getApplication(), 3));
    assertEquals(0, ProductHelper.getColor(getApplication(), -1));
  }

  @Test public void convertToShopsKeepsTheListsOrderAndOnlyTheProductsShops() {
    Product product = new Product();
    product.setShopsIds(List.of(3, 1));
    List<Shop> shops = List.of(shop(1), shop(2), shop(3), shop(4));
    // Ids 3 and 1 pick shops 1 and 3 in the list's order, not the ids' order, and skip 2 and 4.
    assertEquals(List.of(shops.get(0), shops.get(2)), ProductHelper.convertToShops(product, shops));
  }

  private static Shop shop(int id) {
    return new Shop(id, "Shop " + id, 1, null, 0, null, false, null);
  }
}
