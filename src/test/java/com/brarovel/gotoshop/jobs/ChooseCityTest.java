package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: choose a city (search, pick), reload the city's data. No connection: NoConnectionTest. */
public class ChooseCityTest extends AppTestBase {

  /** The shown city rows, as their names; with {@code currentOnly}, only the rows marked as the current city. */
  static List<String> cities(Activity chooser, boolean currentOnly) {
    RecyclerView list = chooser.findViewById(R.id.recyclerView);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (!currentOnly || row.findViewById(R.id.icon).getVisibility() == View.VISIBLE) {
        names.add(((TextView) row.findViewById(R.id.text)).getText().toString());
      }
    }
    return names;
  }

  static void pick(Activity chooser, String city) {
    RecyclerView list = chooser.findViewById(R.id.recyclerView);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(city)) row.performClick();
    }
  }

  @Test public void searchPickAndReloadTheCity() {
    ChooseForAppCityActivity chooser = launch(ChooseForAppCityActivity.class);
    waitUntil("the cities", () -> cities(chooser, false).equals(List.of("Kyiv", "Lviv", "Odesa")));

    EditText search = chooser.findViewById(R.id.searchCityInput);
    search.setText("Lv");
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
}
