/*
 * Tests the map screen reached from a discount's detail screen, using DetailSteps' open and list
 * helpers. Because the map never becomes ready, the addresses are read from the map fragment's
 * private mAddresses list by reflection, and listener counts are read from private framework
 * fields the same way. The tests check the loaded addresses and the panel's texts, that pausing or
 * rebuilding the map adds no listener again, the path where the detail screen returns a result and
 * the favourites list opens the map, and a repeat action shown when the stub server is stopped.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.adress.Address;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.fragment.base.BaseMapFragment;
import com.brarovel.gotoshop.stub.BackendStub;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: the map of the addresses of a discount's shop, opened from the discount's detail screen. Google Maps does not
 * run here: the map never becomes ready, so the tests stop where the markers' icons are built.
 */
public class MapTest extends DetailSteps {

  /** The addresses the map fragment loaded (BaseMapFragment keeps them to itself). */
  static List<String> addresses(Activity map, boolean withIcons) {
    try {
      // A renamed or removed field makes getDeclaredField throw, which is rethrown below as an
      // AssertionError.
      Field f = BaseMapFragment.class.getDeclaredField("mAddresses");
      f.setAccessible(true);
      List<String> names = new ArrayList<>();
      for (Address a : (List<Address>) f.get(((FragmentActivity) map).getSupportFragmentManager()
          .findFragmentById(R.id.container))) {
        // With withIcons true only addresses whose marker icon has been built count, so waiting
        // for two means both icons are done.
        if (!withIcons || a.getIcon() != null) names.add(a.getAddress());
      }
      return names;
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Test public void showsTheAddressesOfTheDiscountsShop() throws IOException {
    ProductDetailActivity detail = open(101, false);
    detail.findViewById(R.id.iconMap).performClick();
    Activity map = follow(detail);
    assertEquals(MapActivity.class, map.getClass());
    assertEquals("Fresh Market", map.getTitle().toString());
    waitUntil("the marker icons", () -> addresses(map, true).size() == 2);
    assertEquals(List.of("Khreshchatyk St 22", "Peremohy Ave 40"), addresses(map, false));
    assertEquals("Khreshchatyk St 22", text(map, R.id.textAdress));
    assertEquals("Weekly prices", text(map, R.id.textAction));
    assertEquals("+380441110001", text(map, R.id.textPhone));
  }

  /** How many listeners the object's list field holds. */
  private static int listeners(Object owner, Class<?> type, String field) throws ReflectiveOperationException {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    Object list = f.get(owner);
    // A null field means no listener has been registered yet, which counts as zero.
    if (list == null) return 0;
    Method size = list.getClass().getDeclaredMethod("size");
    size.setAccessible(true);
    // size is looked up on the list's runtime class and invoked reflectively, so the field's
    // declared type does not matter.
    return (int) size.invoke(list);
  }

  @Test public void theMapAddsNoListenerAgainWhenPausedOrRebuilt() throws Exception {
    ProductDetailActivity detail = open(101, false);
    detail.findViewById(R.id.iconMap).performClick();
    // The map is built through an ActivityController from the intent the detail screen started, so
    // the test can drive its lifecycle directly.
    ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    try {
      MapActivity map = c.get();
      ViewTreeObserver tree = map.findViewById(R.id.addressPanelMove).getViewTreeObserver();
      AppBarLayout appBar = map.findViewById(R.id.appbar);
      int onLayout = listeners(tree, ViewTreeObserver.class, "mOnGlobalLayoutListeners");
      int onOffset = listeners(appBar, AppBarLayout.class, "listeners");
      // Two pause/resume cycles must leave the global layout listener count as it was before them.
      c.pause().resume().pause().resume();
      assertEquals(onLayout, listeners(tree, ViewTreeObserver.class, "mOnGlobalLayoutListeners"));
      Fragment fragment = map.getSupportFragmentManager().findFragmentById(R.id.container);
      map.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
      // Detaching and attaching the fragment rebuilds its view; the app bar's offset listener
      // count must not grow.
      map.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
      assertEquals(onOffset, listeners(appBar, AppBarLayout.class, "listeners"));
    } finally {
      // The controller is torn down in finally so the activity is destroyed even when an assertion
      // fails.
      c.pause().stop().destroy();
    }
  }

  @Test public void theFavouritesOfTheChosenShopOpenTheMapThroughTheList() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProductDetailActivity detail = open(101, true);
    detail.findViewById(R.id.iconMap).performClick();
    // Here tapping the map icon finishes the detail screen with a result instead of starting the
    // map itself.
    assertTrue(detail.isFinishing());
    // The detail's own intent is passed as the request, and the list screen's handling of the
    // result starts the map.
    shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    Activity map = follow(list);
    assertEquals("Fresh Market", map.getTitle().toString());
    waitUntil("the addresses", () -> addresses(map, false).size() == 2);
  }

  @Test public void withoutTheServerTheMapOffersToRepeat() throws IOException {
    ProductDetailActivity detail = open(112, false);
    // Product 112 shows the notAllAddresses view on its detail screen.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.notAllAddresses).getVisibility());
    int port = backend.port();
    // The stub is stopped before the tap so the map's address load fails and a snackbar is shown.
    backend.stop();
    Activity map;
    try {
      detail.findViewById(R.id.iconMap).performClick();
      map = follow(detail);
      waitUntil("the snackbar", () -> map.findViewById(com.google.android.material.R.id.snackbar_action) != null);
    } finally {
      // Restarted in finally on the same port, so later tests and the repeat below reach the
      // server even if the wait failed.
      backend = BackendStub.start(port);
    }
    map.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    waitUntil("the addresses", () -> !addresses(map, false).isEmpty());
    // The repeat loads the single address of this product's shop.
    assertEquals(List.of("Antonovycha St 50"), addresses(map, false));
  }
}
