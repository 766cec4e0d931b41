/*
 * Tests for the catalogs screen, each reached the way a user reaches it. The test sets the city to
 * Kyiv, opens the shops screen, waits for its shops, then taps the drawer's catalogs item and
 * follows the activity it starts. With the connection off, the base URL is switched only after the
 * shops are in, so only the catalogs' own requests fail. The @After restores the shared backend's
 * URL, so no later test inherits the unreachable address.
 */
package com.brarovel.gotoshop.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.catalog.CatalogsActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J7: the city's catalogs, with their pages full screen. */
public class CatalogsTest extends AppTestBase {

  /**
   * Runs after every test, including the one that pointed the app at a dead port.
   */
  @After public void reconnect() {
    System.setProperty("gotoshop.base.url", backend.url());
  }

  private CatalogsActivity open(boolean connected) {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    ShopsActivity shops = launch(ShopsActivity.class);
    waitUntil("the city's shops", () -> GlobalShops.getShops().size() > 1);
    // The shops screen must already be loaded here: the drawer it is opened from belongs to it.
    if (!connected) {
      // Port 1 on the loopback address has no server behind it, so every request through the reset
      // API fails to connect.
      System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
      API.INSTANCE.reset();
    }
    FavouritesTest.tapDrawer(shops, R.id.nav_catalogs);
    return (CatalogsActivity) follow(shops);
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  @Test public void theCitysCatalogsOpenFullScreen() {
    CatalogsActivity screen = open(true);
    assertEquals(screen.getString(R.string.title_catalogs), screen.getTitle().toString());
    RecyclerView catalogs = screen.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    // Both parts must hold: the header count must read "4" and at least one row must be laid out,
    // or the view holder lookups below find nothing.
    waitUntil("the catalogs", () -> "4".equals(text(screen.getWindow().getDecorView(), R.id.tv_catalog_count)) && catalogs.getChildCount() > 0);
    assertEquals(5, catalogs.getAdapter().getItemCount()); // four catalogs and the loader row
    // findViewHolderForAdapterPosition only finds rows that are laid out, so the test scrolls to
    // position 4 first and then waits for its holder.
    catalogs.scrollToPosition(4);
    waitUntil("the loader row", () -> catalogs.findViewHolderForAdapterPosition(4) != null);
    // A page shorter than five is the last one: the loader row hides.
    assertEquals(View.GONE, catalogs.findViewHolderForAdapterPosition(4).itemView.getVisibility());
    catalogs.scrollToPosition(0);
    waitUntil("the first catalog", () -> catalogs.findViewHolderForAdapterPosition(0) != null);

    View first = catalogs.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Weekly prices", text(first, R.id.title));
    // The "1/3" counter is split over several TextViews under one parent. The test joins their
    // texts in child order to read it as shown.
    ViewGroup counter = (ViewGroup) first.findViewById(R.id.text_image_count).getParent();
    StringBuilder shown = new StringBuilder();
    for (int i = 0; i < counter.getChildCount(); i++) shown.append(((TextView) counter.getChildAt(i)).getText());
    // Image one of three; the full-screen pager below must then hold the same 3 pages.
    assertEquals("1/3", shown.toString());
    first.findViewById(com.brarovel.skidkaonline.R.id.btn_full_screen).performClick();
    ViewPager pages = screen.findViewById(R.id.viewPager_fullScreen);
    assertEquals(View.VISIBLE, pages.getVisibility());
    assertEquals(3, pages.getAdapter().getCount());

    screen.onBackPressed(); // closes the pages, not the screen
    assertEquals(View.GONE, pages.getVisibility());
    assertFalse(screen.isFinishing());
  }

  @Test public void withoutConnectionTheNoInternetFrameShows() {
    CatalogsActivity screen = open(false);
    View noInternet = screen.findViewById(R.id.noInternetFrame);
    waitUntil("the no-internet frame", () -> noInternet.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, screen.findViewById(com.brarovel.skidkaonline.R.id.recyclerView).getVisibility());
  }
}
