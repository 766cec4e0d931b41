/*
 * Drives the favourites screen against the backend stub: a signed-in user removes favourites one
 * at a time, filters them by shop and deletes a shop's favourites, deletes all of them after
 * leaving the list, and a signed-out user gets a sign-in notice. Each test opens the shops screen
 * first and waits until the drawer's background load has stored the expected number of favourites
 * in the local database, and only then reaches the list through the drawer. Server state is
 * checked by calling the favourites API directly. One test restarts the stub on its port before
 * and after, so its deletions neither see nor leave another test's changes.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.activity.product.FavoriteProductActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.stub.BackendStub;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J6: the favourites list, its shop filter and deleting. */
public class FavouritesTest extends AppTestBase {

  /** Taps a drawer item; the screen opens once the drawer has closed. */
  static void tapDrawer(Activity from, int item) {
    NavigationActivity.resetLastSelected();
    DrawerLayout drawer = from.findViewById(R.id.drawer_layout);
    // Passing false opens and closes the drawer without a slide, so each state change is immediate
    // and no animation has to run before the chosen screen is started.
    drawer.openDrawer(GravityCompat.START, false);
    ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    // Closing the drawer is what lets the tapped item's screen start; callers pick up the started
    // activity with follow.
    drawer.closeDrawer(GravityCompat.START, false);
  }

  /**
   * Opens the list once the shops screen's drawer count has stored her {@code stored} favourites, so that no drawer
   * load empties the shared favourites list while the test taps.
   */
  private FavoriteProductActivity openFavourites(int stored) {
    // The shops screen is launched directly rather than through the splash screen, so the city
    // must be set here first.
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    ShopsActivity shops = launch(ShopsActivity.class);
    // Waits until GlobalShops holds more than one shop, which shows the city's shop list has
    // arrived.
    waitUntil("the city's shops", () -> GlobalShops.getShops().size() > 1);
    // The database query runs on a common-pool thread and is joined, so the count is read away
    // from the test's thread; with stored 0 (signed out) the wait ends as soon as the store is
    // empty.
    waitUntil("her favourites stored",
        () -> CompletableFuture.supplyAsync(() -> App.get().getDb().productDao().getAll().size()).join() == stored);
    tapDrawer(shops, R.id.nav_favorite);
    // follow returns the activity the drawer tap started; the cast fails if anything other than
    // the favourites screen was started.
    return (FavoriteProductActivity) follow(shops);
  }

  private static ProductListFragment list(FavoriteProductActivity screen) {
    // The product list is the fragment placed in R.id.container of the favourites screen.
    return (ProductListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** The products in the list's rows, in their order. */
  private static List<String> names(ProductListFragment list) {
    List<String> names = new ArrayList<>();
    for (DiscountItem<?> item : list.getProductItems()) {
      // Only items whose data is a Product contribute, so any other kind of row is skipped and the
      // list holds product names alone.
      if (item.getData() instanceof Product) names.add(((Product) item.getData()).getName());
    }
    return names;
  }

  private static Set<Long> serverFavourites() throws IOException {
    // Synchronous call that needs a signed-in user, since it sends GlobalIntent's site id and auth
    // token; the returned products are reduced to a set of ids, so order is ignored.
    return API.INSTANCE.getServiceApi().getFavorites(GlobalIntent.getSiteId(), 20, 0, 1, null, "id",
        GlobalIntent.getAuthToken()).execute().body().getProducts().stream().map(Product::getId).collect(Collectors.toSet());
  }

  private static View row(RecyclerView rv, String text) {
    // Waits until at least one row is laid out, then checks only the direct children of each
    // visible row, so a TextView nested deeper is not found.
    waitUntil("a row " + text, () -> rv.getChildCount() > 0);
    for (int i = 0; i < rv.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) rv.getChildAt(i);
      for (int j = 0; j < row.getChildCount(); j++) {
        if (row.getChildAt(j) instanceof TextView && text.equals(((TextView) row.getChildAt(j)).getText().toString())) return row;
      }
    }
    // Reached when no visible row has a direct TextView child whose text equals the given one
    // exactly.
    throw new AssertionError("no row " + text);
  }

  @Test public void herFavouritesAreRemovedOneByOneOrByShop() throws Exception {
    LoginTest.signIn("user@example.com", "secret12");
    // The signed-in user starts with three favourites on the stub, so the drawer's load must have
    // stored three.
    FavoriteProductActivity screen = openFavourites(3);
    ProductListFragment list = list(screen);
    waitUntil("her three favourites", () -> list.getProductItems().size(545) == 3);
    assertEquals(screen.getString(R.string.favorite), screen.getTitle().toString());

    // Her star on the butter takes it off the list and off the server.
    RecyclerView products = screen.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    // The butter's index among product names is used as its adapter position, which holds while
    // every row in the list is a product.
    int butter = names(list).indexOf("Butter 82%");
    products.scrollToPosition(butter);
    // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the test
    // scrolls to it and waits before clicking its star.
    waitUntil("the butter's row", () -> products.findViewHolderForAdapterPosition(butter) != null);
    products.findViewHolderForAdapterPosition(butter).itemView.findViewById(R.id.star).performClick();
    waitUntil("the butter gone", () -> !names(list).contains("Butter 82%"));
    // After the butter goes, the server keeps the other two favourites, ids 101 and 106.
    assertEquals(Set.of(101L, 106L), serverFavourites());
    assertEquals(2, list.getProductItems().size(545));

    DiscountsTest.tapMenu(screen, R.id.fav_filtr);
    // The filter screen is started for a result; its request is captured so the filter can be
    // launched by hand with the same intent.
    ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
    FilterShopActivity filter = launch(FilterShopActivity.class, DiscountsTest.sent(request.intent));
    RecyclerView shops = filter.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    assertEquals(2, shops.getAdapter().getItemCount()); // Fresh Market and Tech House
    row(shops, "Tech House").performClick();
    filter.findViewById(com.brarovel.skidkaonline.R.id.saveButton).performClick();
    // The filter's result code and intent are handed back to the favourites screen with
    // receiveResult, because the activities are launched separately here.
    shadowOf(screen).receiveResult(request.intent, shadowOf(filter).getResultCode(), DiscountsTest.sent(shadowOf(filter).getResultIntent()));
    // With Tech House tapped and the choice saved, only the Fresh Market product is left in the
    // list.
    waitUntil("the Fresh Market favourite", () -> names(list).equals(List.of("Milk 2.5%, 1 l")));

    DiscountsTest.tapMenu(screen, R.id.delete_all);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The confirmation dialog's message is the one for deleting the favourites of the chosen
    // shops.
    assertEquals(screen.getString(R.string.delete_fav_shops), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitUntil("the list emptied", () -> names(list).isEmpty());
    // Only the Fresh Market favourite is deleted, so both the server and FavoriteProductsHandler
    // keep just the Tech House phone, id 106.
    assertEquals(Set.of(106L), serverFavourites()); // the phone from Tech House stays
    assertEquals(List.of(106L), FavoriteProductsHandler.getFavorites().stream().map(Product::getId).collect(Collectors.toList()));
  }

  /** The backend stand-in as seeded, for a test that must not see or leave another test's changes. */
  private static void freshBackend() throws IOException {
    int port = backend.port();
    backend.stop();
    // Starting a new stub on the same port keeps the address the app already talks to while
    // resetting the data to its seeded state.
    backend = BackendStub.start(port);
  }

  @Test public void herFavouritesDeletedAfterSheLeftTheList() throws Exception {
    // Reset before, so the test starts with her three seeded favourites, and again in finally, so
    // the deletion of all of them does not reach later tests.
    freshBackend();
    try {
      LoginTest.signIn("user@example.com", "secret12");
      FavoriteProductActivity screen = openFavourites(3);
      ProductListFragment list = list(screen);
      waitUntil("her three favourites", () -> list.getProductItems().size(545) == 3);
      DiscountsTest.tapMenu(screen, R.id.delete_all);
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // The list fragment is removed at once with commitNow, before the delete request answers, to
      // check the deletion still completes without it.
      screen.getSupportFragmentManager().beginTransaction().remove(list).commitNow(); // she leaves before the answer
      // The deletion is seen as done once FavoriteProductsHandler's list is empty; the server must
      // then hold no favourites either.
      waitUntil("her favourites deleted", () -> FavoriteProductsHandler.getFavorites().isEmpty());
      assertEquals(Set.of(), serverFavourites());
    } finally {
      freshBackend();
    }
  }

  @Test public void signedOutTheListIsEmptyAndAsksToSignIn() {
    // Signed out, nothing is stored locally, so the wait for stored favourites expects zero.
    FavoriteProductActivity screen = openFavourites(0);
    // The notice asking to sign in is shown as a toast, which may appear only after the screen's
    // start, hence the wait.
    waitUntil("the sign-in notice", () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(screen.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
    assertEquals(0, list(screen).getProductItems().size(545));
  }
}
