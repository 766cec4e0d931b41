/*
 * Tests for the city chooser. They read its rows from the RecyclerView's attached children, so a
 * check only sees what is laid out on screen. One test searches, picks Lviv and follows to the
 * shops screen. It checks that the chosen city's shops and categories were loaded and that a
 * reopened chooser marks the city. The other serves 60 cities from a second backend stub to check
 * paging. It swaps the base URL and the stored cities, and restores both in a finally block so
 * later tests get the usual backend and an empty city table.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.data.city.CitiesDependencyInjections;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.stub.BackendStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: choose a city (search, pick), reload the city's data. No connection: NoConnectionTest. */
public class ChooseCityTest extends AppTestBase {

  /** The shown city rows, as their names; with {@code currentOnly}, only the rows marked as the current city. */
  static List<String> cities(Activity chooser, boolean currentOnly) {
    // Only attached child views are read, not the adapter's data, so rows scrolled off screen are
    // not listed.
    RecyclerView list = chooser.findViewById(R.id.recyclerView);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // A row counts as the current city when its icon is visible.
      if (!currentOnly || row.findViewById(R.id.icon).getVisibility() == View.VISIBLE) {
        names.add(((TextView) row.findViewById(R.id.text)).getText().toString());
      }
    }
    return names;
  }

  static void pick(Activity chooser, String city) {
    RecyclerView list = chooser.findViewById(R.id.recyclerView);
    for (int i = 0; i < list.getChildCount(); i++) {
      // Clicks every laid-out row whose text matches exactly. A city that is not on screen is
      // never clicked, and the test fails later when nothing is started.
      View row = list.getChildAt(i);
      if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(city)) row.performClick();
    }
  }

  @Test public void searchPickAndReloadTheCity() {
    ChooseForAppCityActivity chooser = launch(ChooseForAppCityActivity.class);
    waitUntil("the cities", () -> cities(chooser, false).equals(List.of("Kyiv", "Lviv", "Odesa")));

    EditText search = chooser.findViewById(R.id.searchCityInput);
    search.setText("Lv");
    // A condition that is already true, labelled as a layout, gives one wait so the list can
    // settle before it is read.
    waitUntil("a layout", () -> true);
    // under three letters is no search: the whole list stays
    assertEquals(List.of("Kyiv", "Lviv", "Odesa"), cities(chooser, false));
    search.setText("Lvi");
    waitUntil("the search result", () -> cities(chooser, false).equals(List.of("Lviv")));

    pick(chooser, "Lviv");
    Activity shops = follow(chooser);
    assertEquals(ShopsActivity.class, shops.getClass());
    assertTrue(chooser.isFinishing());
    assertEquals("Lviv", GlobalIntent.getCity().getName());
    // Lviv has three shops in the backend data; the sorted names and categories below are compared
    // as exact lists.
    waitUntil("the city's shops", () -> GlobalShops.getShops().size() == 3);
    assertEquals(List.of("Fresh Market", "Gadget Point", "Health Plus"),
        GlobalShops.getShops().stream().map(Shop::getName).sorted().collect(Collectors.toList()));
    assertEquals(List.of("Electronics", "Groceries", "Pharmacies"),
        GlobalCategories.getCategoriesList().stream().map(CategoryShops::getName).sorted().collect(Collectors.toList()));

    // Opened again (the drawer's "city" item), the list marks the city chosen before.
    ChooseForAppCityActivity again = launch(ChooseForAppCityActivity.class);
    waitUntil("the cities", () -> cities(again, false).size() == 3);
    assertEquals(List.of("Lviv"), cities(again, true));
  }

  @Test public void scrollingToTheEndAddsTheNextPageOfCities() throws Exception {
    // A backend with 57 towns besides the seed's three cities: a first page of 50, then 10 more.
    JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
    // Each added town is a deep copy of the first seed city, so it keeps that city's other fields.
    // Only the id (101 to 157) and the name change, from "Town 01" to "Town 57".
    JsonArray all = seed.getAsJsonArray("cities");
    for (int i = 1; i <= 57; i++) {
      JsonObject town = all.get(0).getAsJsonObject().deepCopy();
      town.addProperty("id", 100 + i);
      town.addProperty("name", String.format("Town %02d", i));
      all.add(town);
    }
    // The enlarged seed is written to a temp file, and a second BackendStub serves from it, apart
    // from the shared backend.
    Path file = Files.createTempFile("seed", ".json");
    Files.writeString(file, seed.toString());
    BackendStub many = new BackendStub(0, file);
    // The delete runs on a pool thread and join() blocks until it finishes. It is run before the
    // test, so stored cities cannot stand in for the first page, and again in the finally block.
    Runnable forgetCities = () -> CompletableFuture.runAsync(() -> App.get().getDb().cityDao().deleteAll()).join();
    forgetCities.run(); // none stored from an earlier list
    try {
      System.setProperty("gotoshop.base.url", many.url());
      API.INSTANCE.reset();
      new CitiesDependencyInjections().inject(getApplication()); // the city source takes the backend it starts with
      ChooseForAppCityActivity chooser = launch(ChooseForAppCityActivity.class);
      RecyclerView list = chooser.findViewById(R.id.recyclerView);
      waitUntil("the first page", () -> list.getAdapter().getItemCount() == 50);
      // A 100000-pixel scroll reaches the list's end, which asks for the next page: 50 plus the
      // remaining 10 gives 60.
      list.scrollBy(0, 100000);
      waitUntil("the next page", () -> list.getAdapter().getItemCount() == 60);
      // A second scroll is needed because the new rows start below the screen, and cities() reads
      // only laid-out rows.
      list.scrollBy(0, 100000);
      waitUntil("a layout", () -> true);
      List<String> shown = cities(chooser, false);
      assertEquals("Town 57", shown.get(shown.size() - 1));
    } finally {
      // Restores the shared backend's URL before the stub is stopped and its file deleted.
      System.setProperty("gotoshop.base.url", backend.url());
      API.INSTANCE.reset(); // before the next test's app takes its city source
      forgetCities.run();
      many.stop();
      Files.delete(file);
    }
  }
}
