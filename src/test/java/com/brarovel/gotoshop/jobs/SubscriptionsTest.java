/*
 * Covers push subscriptions with Robolectric against the app's server API. Before each test,
 * NotifSteps prepares the device and signs in. Tests add subscriptions straight through the API
 * with the session token, then drive the subscription list, the creator and the shop picker,
 * passing results between them with returnResult. The picker tests open FilterCategoryShopActivity
 * for Kyiv directly and read the chosen shops from the result intent that Save sets. The last test
 * reaches a private handler field by reflection so it can remove the list fragment while a
 * favourites request is still in flight.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.subscr.Subscription;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionCreatorActivity;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionListActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import static com.brarovel.gotoshop.jobs.NotifSteps.returnResult;
import static com.brarovel.gotoshop.jobs.NotifSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: push subscriptions: list, delete, create with chosen shops, and a second one for the same city. */
public class SubscriptionsTest extends AppTestBase {
  @Before public void user() throws IOException {
    // Runs before each test, so every test starts after NotifSteps.freshDevice with the user
    // signed in.
    NotifSteps.freshDevice();
    NotifSteps.signIn("user@example.com", "secret12");
  }

  @Test public void listDeleteAndCreateWithChosenShops() throws IOException {
    // Created through the API with the session token and run synchronously. Together with the Kyiv
    // subscription the user already has, the list shows two rows, with city 2 appearing as Lviv.
    API.INSTANCE.getServiceApi().createSubscription(2, "all", GlobalIntent.getAuthToken()).execute();
    SubscriptionListActivity list = launch(SubscriptionListActivity.class);
    RecyclerView rows = list.findViewById(R.id.recyclerView);
    waitUntil("both subscriptions", () -> rows.getChildCount() == 2);
    // withText gives the view showing that text, or null; the delete button is looked up in that
    // view's parent row.
    View kyiv = withText(rows, "Kyiv");
    assertTrue(withText(rows, "Lviv") != null);

    ((View) kyiv.getParent()).findViewById(R.id.remove).performClick();
    // The wait is on the adapter's count, which drops to 1 once the row is removed.
    waitUntil("the Kyiv row to go", () -> rows.getAdapter().getItemCount() == 1);

    // The create button is found by its label text.
    withText(list, list.getString(R.string.create)).performClick();
    Activity creator = follow(list);
    creator.findViewById(R.id.itemShops).performClick();
    Activity shops = follow(creator);
    waitUntil("the shops by category", () -> withText(shops, "Groceries") != null);
    ((View) withText(shops, "Groceries").getParent()).performClick(); // favourites come checked; adds Low Price
    shops.findViewById(R.id.saveButton).performClick();
    // The picker's result is handed back to the creator, which then shows the chosen shop names.
    returnResult(shops, creator);
    waitUntil("the chosen shops", () -> withText(creator, "Low Price") != null);
    creator.findViewById(R.id.create).performClick();
    // The creator closes itself after create; the test waits for that before passing its result to
    // the list.
    waitUntil("the creator to close", creator::isFinishing);
    returnResult(creator, list);

    // Two rows again: Lviv and the new Kyiv subscription that takes the deleted one's place.
    waitUntil("the new row", () -> rows.getChildCount() == 2 && withText(rows, "Kyiv") != null);
    // The new row joins the shop names with a comma and a space.
    assertTrue(withText(rows, "Tech House, Low Price") != null);
    // The server's own record is checked too: the second entry is the new subscription, and its
    // shops are kept as a comma-separated id list.
    List<Subscription> saved = API.INSTANCE.getServiceApi().getSubscriptions(GlobalIntent.getAuthToken()).execute().body().getSubscribersapp();
    assertEquals(2, saved.size());
    assertEquals("1,3,2", saved.get(1).getShops());
  }

  @Test public void secondSubscriptionForTheSameCityIsRefused() throws IOException {
    API.INSTANCE.getServiceApi().createSubscription(1, "all", GlobalIntent.getAuthToken()).execute(); // refused when Kyiv has one
    SubscriptionListActivity list = launch(SubscriptionListActivity.class);
    RecyclerView rows = list.findViewById(R.id.recyclerView);
    waitUntil("the Kyiv subscription", () -> withText(rows, "Kyiv") != null);
    int before = rows.getAdapter().getItemCount();
    withText(list, list.getString(R.string.create)).performClick();
    Activity creator = follow(list);
    creator.findViewById(R.id.create).performClick();
    // Any toast ends the wait; the next line checks that it carries the refusal text.
    waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("You already have a subscription for this city", ShadowToast.getTextOfLatestToast());
    // After the refusal the creator stays open with create still enabled, and the list keeps its
    // earlier count.
    assertFalse(creator.isFinishing());
    assertTrue(creator.findViewById(R.id.create).isEnabled());
    assertEquals(before, rows.getAdapter().getItemCount());
  }

  /** The shops screen for Kyiv with nothing chosen before: her favourite shops come checked, no other. */
  private FilterCategoryShopActivity openShops() {
    // The city is passed in the intent, so the picker opens without the creator; the method
    // returns once the Groceries group is shown.
    FilterCategoryShopActivity shops = launch(FilterCategoryShopActivity.class,
        new Intent(getApplication(), FilterCategoryShopActivity.class).putExtra(FilterCategoryShopActivity.EXTRA_CITY, NotifSteps.KYIV));
    waitUntil("the shops by category", () -> withText(shops, "Groceries") != null);
    return shops;
  }

  @SuppressWarnings("unchecked")
  private static List<String> save(Activity shops) {
    shops.findViewById(R.id.saveButton).performClick();
    // The cast is unchecked, hence the SuppressWarnings; the names keep the order of the result
    // list.
    List<Shop> checked = (List<Shop>) shadowOf(shops).getResultIntent().getSerializableExtra(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
    return checked.stream().map(Shop::getName).collect(Collectors.toList());
  }

  @Test public void anUncheckedShopLeavesItsCheckedGroup() {
    // Each tap toggles: Tech House is unchecked, the Groceries tap adds Low Price, and the next
    // tap unchecks Low Price again, so Fresh Market is all that is saved.
    FilterCategoryShopActivity shops = openShops();
    ((View) withText(shops, "Tech House").getParent()).performClick(); // a favourite
    ((View) withText(shops, "Groceries").getParent()).performClick(); // checks Low Price
    ((View) withText(shops, "Low Price").getParent()).performClick();
    assertEquals(List.of("Fresh Market"), save(shops));
  }

  @Test public void aSearchKeepsTheShopsCheckedBeforeIt() {
    // Low Price is checked before the search, and the search for "Low" leaves it the only shop
    // shown; Save still reports it as checked.
    FilterCategoryShopActivity shops = openShops();
    ((View) withText(shops, "Low Price").getParent()).performClick();
    ((EditText) shops.findViewById(R.id.shop_input)).setText("Low");
    waitUntil("the search result", () -> withText(shops, "Fresh Market") == null && withText(shops, "Low Price") != null);
    assertEquals(List.of("Low Price"), save(shops));
  }

  @Test public void leavingTheShopsBeforeTheFavouritesArriveIsNoCrash() throws Exception {
    FilterCategoryShopActivity shops = openShops();
    // The handler is read from the private field favoriteHandler by reflection; renaming that
    // field makes this test fail with NoSuchFieldException.
    Field handler = FilterCategoryShopActivity.class.getDeclaredField("favoriteHandler");
    handler.setAccessible(true);
    FavoriteShopsHandler favourites = (FavoriteShopsHandler) handler.get(shops);
    FavoriteShopsHandler.setLastUpdatedTime(0); // the search's favourites come from the server
    ((EditText) shops.findViewById(R.id.shop_input)).setText("Tech");
    // One main-thread task at a time, so the favourites asked for once the shops arrived are not yet taken in.
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // Runs the main looper one task at a time until the favourites handler reports a request in
    // flight. The loop sleeps while the looper is idle and fails after 15 s, so the reply has not
    // been handled when the fragment is removed.
    long end = System.currentTimeMillis() + 15000;
    while (!favourites.isRunning()) {
      assertTrue("timed out waiting for the favourites request", System.currentTimeMillis() < end);
      if (main.isIdle()) Thread.sleep(10);
      else main.runOneTask();
    }
    Fragment list = shops.getSupportFragmentManager().findFragmentById(R.id.content);
    // commitNow removes the fragment at once, before the favourites reply is handled; the test
    // passes if handling that reply throws nothing.
    shops.getSupportFragmentManager().beginTransaction().remove(list).commitNow(); // as leaving the screen does
    waitUntil("the favourites", () -> !favourites.isRunning());
  }
}
