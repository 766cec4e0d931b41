package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.widget.TextView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.map.MapActivity;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the map of the addresses of a discount's shop, opened from the discount's detail screen. */
public class MapTest extends DetailSteps {

  @Test public void showsTheAddressesOfTheDiscountsShop() throws IOException {
    ProductDetailActivity detail = open(101, false);
    detail.findViewById(R.id.iconMap).performClick();
    Activity map = follow(detail);
    assertEquals(MapActivity.class, map.getClass());
    assertEquals("Fresh Market", map.getTitle().toString());
    waitUntil("the first address", () -> text(map, R.id.textAdress).equals("Khreshchatyk St 22"));
    System.out.println("DBG " + text(map, R.id.textName) + "|" + text(map, R.id.textAction) + "|" + text(map, R.id.textWork));
  }
}
