/*
 * Tests FavoriteProductsHandler and the favourite-product repository against BackendStub, signed
 * in with a city chosen. load and post turn the handler's callbacks into volatile fields that
 * waitUntil polls, and onServer reads the server directly to see whether a change reached it. The
 * static favourites set is cleared and the URL restored after each test, as both outlive it.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.data.Step;
import com.brarovel.gotoshop.data.favorite.FavoriteProductRequestData;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.jobs.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared favourites: add and remove move the total and the server; without a server the stored copy serves. The
 * favourites repository keeps the last load in memory for the same request only.
 */
public class FavoriteProductsHandlerTest extends AppTestBase {
  private FavoriteProductsHandler handler;
  private volatile List<Product> loaded;
  private volatile int loadedTotal;
  private volatile String changed;

  @Before public void signIn() throws IOException {
    // onServer and fromRepository read the auth token and city from GlobalIntent, which
    // resetSession cleared, so both are set again first.
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    LoginTest.signIn("user@example.com", "secret12");
    handler = new FavoriteProductsHandler(launch(FilterDateActivity.class));
  }

  @After public void reconnect() {
    // The next test's resetSession resets API, so restoring the property is enough to reach the
    // stub again.
    System.setProperty("gotoshop.base.url", backend.url());
    FavoriteProductsHandler.getFavorites().clear(); // shared by the whole process
  }

  private void load() {
    loaded = null;
    handler.loadFavorites(false, new BaseHandler.OnSuccessLoadListListener<Product>() {
      @Override public void onLoaded(List<Product> items, int total) {
        loadedTotal = total;
        loaded = new ArrayList<>(items);
      }
    });
    waitUntil("the favourites", () -> loaded != null);
  }

  private void post(Product product) {
    changed = null;
    handler.postFavorite(product, 1, new FavoriteProductsHandler.OnFavoriteChangedListener() {
      @Override public void onAdded(Product p) { changed = "added"; }
      @Override public void onRemoved(Product p) { changed = "removed"; }
    });
  }

  private boolean onServer(long id) throws IOException {
    // Reads the favourites straight from the server with this user's token, bypassing the handler
    // and its stored copy.
    return API.INSTANCE.getServiceApi().getFavorites(GlobalIntent.getSiteId(), 20, 0, 1, null, "id", GlobalIntent.getAuthToken())
        .execute().body().getProducts().stream().anyMatch(p -> p.getId() == id);
  }

  @Test public void addAndRemoveMoveTheTotalAndReachTheServer() throws IOException {
    load();
    // The stub's user starts with three favourites, 101, 106 and 114, as the repository test
    // shows.
    assertEquals(3, handler.getTotal());
    Product cheese = new Product();
    cheese.setId(102);
    // noted 1 makes postFavorite add the product; noted 0 below removes it.
    cheese.setNoted(1);
    post(cheese);
    // The total and the shared set change before the server answers; only the listener waits for
    // it.
    assertEquals(4, handler.getTotal());
    assertTrue(FavoriteProductsHandler.getFavorites().contains(cheese));
    waitUntil("the add", () -> "added".equals(changed));
    assertTrue(onServer(102));

    cheese.setNoted(0);
    post(cheese);
    assertEquals(3, handler.getTotal());
    assertFalse(FavoriteProductsHandler.getFavorites().contains(cheese));
    waitUntil("the removal", () -> "removed".equals(changed));
    assertFalse(onServer(102));
  }

  @Test public void withoutTheServerTheStoredFavouritesServe() {
    load();
    // The first load also stores the favourites; the DAO is read on another thread through
    // supplyAsync, and the server is cut off only once it holds all three.
    waitUntil("the stored favourites", () -> CompletableFuture.supplyAsync(
        () -> App.get().getDb().productDao().getAll().size()).join() == 3);
    // Points API at port 1 on the loopback address and resets it, so the next load must get by
    // without the stub.
    System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
    API.INSTANCE.reset();
    load();
    assertEquals(3, loaded.size());
    assertEquals(3, loadedTotal);
  }

  private Set<Long> fromRepository(boolean force, Shop shop) {
    Answer<ProductsWrapper, String> r = new Answer<>();
    App.get().favoriteProductRepository.getAll(new FavoriteProductRequestData(force, new Step(20, 0, -1), GlobalIntent.getCity(), shop), r);
    waitUntil("the repository's favourites", () -> r.done);
    return r.data.getProducts().stream().map(Product::getId).collect(Collectors.toCollection(TreeSet::new));
  }

  @Test public void theRepositoryAnswersFromItsLastForcedLoadOnlyTheSameRequest() throws IOException {
    assertEquals(Set.of(101L, 106L, 114L), fromRepository(true, null));
    String site = GlobalIntent.getSiteId(), token = GlobalIntent.getAuthToken();
    // Removes 101 on the server behind the repository, so an answer from before the refresh would
    // still hold it.
    API.INSTANCE.getServiceApi().deleteFavorites(site, 1, 101L, null, token).execute();
    try {
      assertEquals(Set.of(106L, 114L), fromRepository(true, null));
      assertEquals(Set.of(106L, 114L), fromRepository(false, null)); // the refresh, not what was stored before it
      // one shop's favourites are asked for, not taken from the city's
      assertEquals(Set.of(106L), fromRepository(false, new Shop(3, "Tech House", 2, null, 0, null, false, null)));
    } finally {
      // Puts 101 back even when an assertion fails, as the stub keeps its data for the whole test
      // class.
      API.INSTANCE.getServiceApi().addFavorites(site, 1, 101L, token).execute();
    }
  }
}
