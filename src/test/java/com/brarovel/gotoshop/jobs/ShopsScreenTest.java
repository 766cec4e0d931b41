/*
 * Drives the shops screen through Robolectric. Each test sets Kyiv as the city, launches the
 * splash activity and uses follow to reach the shops screen it opens. The screen's outer list has
 * one titled row per group, and each row holds its own inner list of shops; shopsIn reads these
 * rows from the adapter, and shopView reads them from the laid-out views. Tests poll with
 * waitUntil until the loads arrive, then tap views and use follow to check which activity was
 * started. The last test drives ShopsHandler directly: a reply to an earlier search must not reach
 * a later request, and clear must end a running load.
 */
package com.brarovel.gotoshop.jobs;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.shops.CategoryShopAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the shops screen: shops by category, near and favourite shops, shop search, open a shop. */
public class ShopsScreenTest extends AppTestBase {

  /** The names of the shops in the screen's row titled {@code title}, or null without such a row. */
  static List<String> shopsIn(Activity screen, String title) {
    // Reads the outer list's adapter data rather than its child views, so rows scrolled out of
    // view still count. With no row of that title the loop ends and an empty list comes back,
    // which lets the waitUntil conditions below poll for a size without a null check.
    CategoryShopAdapter rows = (CategoryShopAdapter) ((RecyclerView) screen.findViewById(R.id.listView)).getAdapter();
    for (int i = 0; i < rows.getItemCount(); i++) {
      // Titles must match exactly and the first matching row wins; its shop names keep the
      // adapter's order.
      if (rows.getItem(i).getName().equals(title)) return rows.getItem(i).shops.stream().map(Shop::getName).collect(Collectors.toList());
    }
    return List.of();
  }

  private Activity openShops() {
    // City 1 is stored before the splash activity starts; the handler test later reads the same
    // city back through GlobalIntent.getCity().
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    return follow(launch(SplashActivity.class));
  }

  /** The view of the shop {@code name} in the screen row at {@code row}. */
  private static View shopView(Activity screen, int row, String name) {
    // Unlike shopsIn, this goes by laid-out child views: getChildAt counts only what is currently
    // on screen. The inner shop list inside a row reuses the id R.id.listView.
    RecyclerView shops = ((RecyclerView) screen.findViewById(R.id.listView)).getChildAt(row).findViewById(R.id.listView);
    for (int i = 0; i < shops.getChildCount(); i++) {
      if (((TextView) shops.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) return shops.getChildAt(i);
    }
    // A shop that is not on screen fails the test here, rather than as a null failing later at
    // performClick.
    throw new AssertionError(name + " not shown");
  }

  @Test public void categoriesAndFavouriteShopsOpenAShop() throws IOException {
    // Signing in first gives the screen a favourites row to show.
    LoginTest.signIn("user@example.com", "secret12");
    Activity screen = openShops();
    String favourites = screen.getString(R.string.category_title_favorite);
    waitUntil("the favourite shops and the categories' shops",
        () -> shopsIn(screen, favourites).size() == 3 && shopsIn(screen, "Groceries").size() == 2);
    // The favourites row holds three items: the two favourite shops and, last, an add item whose
    // name is the app_add string, which shopsIn counts like a shop.
    assertEquals(List.of("Fresh Market", "Tech House", screen.getString(R.string.app_add)), shopsIn(screen, favourites));
    assertEquals(List.of("Fresh Market", "Low Price"), shopsIn(screen, "Groceries"));
    assertEquals(List.of("Gadget Point", "Tech House"), shopsIn(screen, "Electronics"));
    assertEquals(List.of("Style Wear"), shopsIn(screen, "Clothes"));
    assertEquals(List.of("Health Plus"), shopsIn(screen, "Pharmacies"));

    // row 0 asks to turn location on, row 1 holds the favourites
    shopView(screen, 1, "Tech House").performClick();
    Activity discounts = follow(screen);
    assertEquals(ProductFiltersActivity.class, discounts.getClass());
    // A missing extra would read as the default 0 and fail the comparison instead of throwing.
    assertEquals(357, discounts.getIntent().getIntExtra("extra.key.type", 0));
    assertEquals("Tech House", ((Shop) discounts.getIntent().getSerializableExtra("extra.shop")).getName());
  }

  @Test public void nearShopsSearchAndOneCategory() {
    // Robolectric reports permissions as denied until they are granted on the shadow application.
    shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Activity screen = openShops();
    waitUntil("the shops", () -> shopsIn(screen, "Groceries").size() == 2);
    // The fragment is handed a fix directly through onLocationChanged, so no location provider is
    // involved.
    CategoryShopFragment fragment = (CategoryShopFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
    // The point lies about 0.3 km from the city's coordinates: 0.0023 degrees of latitude is about
    // 0.26 km, and 0.0022 degrees of longitude at this latitude is about 0.16 km.
    Location here = new Location("fused");
    here.setLatitude(50.4477);
    here.setLongitude(30.5222);
    fragment.onLocationChanged(here);
    String near = screen.getString(R.string.category_title_near);
    waitUntil("the near shops", () -> shopsIn(screen, near).size() == 6);
    // Only the first three shops are checked for order; the wait above makes sure subList has six
    // items to cut from.
    assertEquals(List.of("Fresh Market", "Style Wear", "Tech House"), shopsIn(screen, near).subList(0, 3));

    // more than three near shops: "more" opens them as one category
    ((RecyclerView) screen.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.more).performClick();
    Activity category = follow(screen);
    assertEquals(ShopsActivity.class, category.getClass());
    RecyclerView list = category.findViewById(R.id.recyclerView);
    // Waiting for more than one child makes sure the first item is laid out before its text is
    // read; getItemCount then counts the adapter, not the children on screen.
    waitUntil("the category's shops", () -> list.getChildCount() > 1);
    assertEquals(6, list.getAdapter().getItemCount());
    assertEquals("Fresh Market", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

    // Both views belong to the first shops screen, not to the category screen opened above. The
    // more button is taken before the text changes because the rows are rebuilt after it.
    EditText search = screen.findViewById(R.id.shop_input);
    View more = ((RecyclerView) screen.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.more);
    // The lower-case query finds Tech House, so the match does not depend on case.
    search.setText("tech");
    more.performClick(); // a tap while the rows are rebuilt is dropped
    assertNull(shadowOf(screen).getNextStartedActivity());
    // shopsIn gives an empty list both for an emptied row and for a row that is gone, so the
    // Groceries check holds either way.
    waitUntil("the search result", () -> shopsIn(screen, "Groceries").isEmpty() && shopsIn(screen, near).size() == 1
        && shopsIn(screen, "Electronics").size() == 1);
    assertEquals(List.of("Tech House"), shopsIn(screen, "Electronics"));
    assertEquals(List.of("Tech House"), shopsIn(screen, near));
    // under three letters is no search: every shop is back
    search.setText("te");
    waitUntil("all shops", () -> shopsIn(screen, "Groceries").size() == 2);
  }

  /**
   * Appends each loaded shop's name to the given list and ignores the total; only onLoaded is
   * overridden.
   */
  private static BaseHandler.OnLoadListListener<Shop> namesInto(List<String> names) {
    return new BaseHandler.OnSuccessLoadListListener<Shop>() {
      @Override public void onLoaded(List<Shop> shops, int total) {
        shops.forEach(shop -> names.add(shop.getName()));
      }
    };
  }

  @Test public void aLateReplyToAnEarlierSearchIsDroppedAndACancelledLoadEnds() throws InterruptedException {
    Activity screen = openShops();
    waitUntil("the shops", () -> shopsIn(screen, "Groceries").size() == 2);
    // This handler is built on the shops activity, cast to BaseActivity, and is called directly
    // rather than through the screen.
    ShopsHandler handler = new ShopsHandler((BaseActivity) screen);
    List<String> searched = new ArrayList<>(), groceries = new ArrayList<>();
    handler.updateShops(GlobalIntent.getCity(), "tech", null, null, namesInto(searched));
    // Nothing is run on the main looper here: the loop only sleeps until the looper has a pending
    // task, and after 15 s it goes on anyway.
    long end = System.currentTimeMillis() + 15000; // until its reply waits on the main thread
    while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
    // the search is cleared and one category asked for: the reply to "tech" is no part of it
    handler.updateShops(GlobalIntent.getCity(), null, 1, null, namesInto(groceries));
    waitUntil("the category's shops", () -> !groceries.isEmpty());
    // Exactly the two grocery shops, with nothing from the held "tech" reply; the next line shows
    // that the first listener was never called.
    assertEquals(List.of("Fresh Market", "Low Price"), groceries);
    assertTrue(searched.isEmpty());

    handler.updateShops(GlobalIntent.getCity(), "tech", null, null, namesInto(searched));
    handler.clear(); // cancels it: the handler is free for the next load
    waitUntil("the cancelled load to end", () -> !handler.isRunning());
  }
}
