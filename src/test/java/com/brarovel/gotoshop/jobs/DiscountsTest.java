/*
 * Tests for the discount lists. A @Before opens the shops screen in Kyiv and waits for its shops,
 * then each test reaches ProductFiltersActivity from it. A test opens one shop's list the way the
 * shops screen does, or all discounts from the drawer, and reads the list fragment's items by type
 * code. The filter tests capture the started filter activity with Robolectric's shadow, launch it
 * with a parcelled copy of the intent and feed its result back to the list screen. Category tags
 * live in GlobalIntent for the whole process, so they are cleared both before and after each test.
 * The @After also restores the backend URL.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the discounts of one shop or of all shops, with the catalogs tab and the filters. */
public class DiscountsTest extends AppTestBase {
  private ShopsActivity shops;

  @Before public void openShops() {
    // Cleared before as well as after, so a tag left by any earlier test cannot narrow the lists.
    GlobalIntent.getTags().clear();
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    shops = launch(ShopsActivity.class);
    waitUntil("the city's shops", () -> GlobalShops.getShops().size() > 1);
  }

  @After public void reconnect() {
    System.setProperty("gotoshop.base.url", backend.url());
    GlobalIntent.getTags().clear(); // the category filter's choice is process-wide
  }

  /** Opens a shop's discounts as the shops screen does, or all discounts from the drawer. */
  private ProductFiltersActivity open(Shop shop) {
    // A null shop means all discounts, opened through the drawer's item. A shop is opened with the
    // same bundle the shops screen builds, with "isShop" set.
    if (shop == null) {
      FavouritesTest.tapDrawer(shops, R.id.nav_action);
    } else {
      Bundle b = ProductListFragmentHelper.newBundle(357, -1, GlobalIntent.getCity(), shop, GlobalShops.getShops());
      b.putBoolean("isShop", true);
      ProductFiltersHelper.start(shops, 357, b);
    }
    return (ProductFiltersActivity) follow(shops);
  }

  private static Shop freshMarket() {
    // get() throws if the city's shops have no Fresh Market, which fails the test at once.
    return GlobalShops.getShops().stream().filter(s -> "Fresh Market".equals(s.getName())).findFirst().get();
  }

  private static ProductListFragment list(Activity screen) {
    // The fragment is looked up by the tag the screen adds it under; a null here means the list
    // was not added.
    return (ProductListFragment) ((ProductFiltersActivity) screen).getSupportFragmentManager()
        .findFragmentByTag("ActionListFragment_");
  }

  private static Set<String> names(ProductListFragment list) {
    Set<String> names = new TreeSet<>();
    for (DiscountItem<?> item : list.getProductItems()) {
      // Only items of type 545 are read as products. The TreeSet sorts the names and keeps one of
      // each.
      if (item.getType() == 545) names.add(((Product) item.getData()).getName());
    }
    return names;
  }

  private static int position(ProductListFragment list, String name) {
    // Returns the first Product item with that name. It throws an AssertionError instead of
    // returning -1, so a missing product fails with its name.
    for (int i = 0; i < list.getProductItems().size(); i++) {
      if (list.getProductItems().get(i).getData() instanceof Product
          && name.equals(((Product) list.getProductItems().get(i).getData()).getName())) return i;
    }
    throw new AssertionError(name + " not listed");
  }

  /** Taps an item of the screen's action bar menu. */
  static void tapMenu(Activity screen, int id) {
    Toolbar toolbar = screen.findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    // The toolbar's menu is inflated after the screen starts, so the test waits for the item
    // before triggering it.
    waitUntil("the menu", () -> toolbar.getMenu().findItem(id) != null);
    toolbar.getMenu().performIdentifierAction(id, 0);
  }

  /** The intent as the other side receives it: the system hands over a parcelled copy. */
  static Intent sent(Intent intent) {
    if (intent == null) return null;
    // Writing and reading back through a Parcel gives the receiver a separate copy and fails on
    // extras that cannot be parcelled. setDataPosition(0) rewinds the parcel so reading starts
    // where writing began. The finally block recycles the parcel even if writing throws.
    Parcel parcel = Parcel.obtain();
    try {
      intent.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      return Intent.CREATOR.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  @Test public void aShopShowsItsDiscountsAndItsCatalogsTab() {
    ProductFiltersActivity screen = open(freshMarket());
    ProductListFragment list = list(screen);
    // Five products and two discounts must both be in before the items are checked.
    waitUntil("the shop's discounts", () -> list.getProductItems().size(545) == 5 && list.getDiscounts().size() == 2);
    assertEquals("Fresh Market", screen.getTitle().toString());
    assertEquals(Set.of("Apples", "Gouda cheese", "Milk 2.5%, 1 l", "Orange juice, 1 l", "Sparkling water 6 x 1.5 l"),
        names(list));
    assertEquals(525, list.getProductItems().get(0).getType()); // the discount selector
    assertEquals(1, list.getProductItems().size(455)); // an ads row

    // a row reused for the sparkling water, which has no price before, drops the crossed-out price it showed
    RecyclerView products = screen.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    // The milk row is bound with the water's data in place: a holder reused this way must clear
    // the crossed-out price it showed. Here "42.00pc" becomes "".
    int milk = position(list, "Milk 2.5%, 1 l"), water = position(list, "Sparkling water 6 x 1.5 l");
    products.scrollToPosition(milk);
    waitUntil("the milk's row", () -> products.findViewHolderForAdapterPosition(milk) != null);
    RecyclerView.ViewHolder row = products.findViewHolderForAdapterPosition(milk);
    TextView priceBefore = row.itemView.findViewById(com.brarovel.skidkaonline.R.id.priceBefore);
    assertEquals("42.00pc", priceBefore.getText().toString());
    products.getAdapter().bindViewHolder(row, water);
    assertEquals("", priceBefore.getText().toString());

    // Two tabs; selecting the second shows the shop's catalogs.
    assertEquals(2, list.tabs.getTabCount());
    list.tabs.getTabAt(1).select();
    RecyclerView catalogs = screen.findViewById(R.id.recyclerView_catalogs);
    waitUntil("the shop's catalog", () -> catalogs.getAdapter().getItemCount() == 2); // one and the loader row
    assertEquals("1", list.tvCatalogCount.getText().toString());
    assertEquals(View.VISIBLE, catalogs.getVisibility());
  }

  @Test public void aStoppedListNoLongerTakesTheListBroadcasts() {
    ProductFiltersActivity screen = open(freshMarket());
    ProductListFragment list = list(screen);
    waitUntil("the shop's discounts", () -> list.getProductItems().size(545) == 5);
    // commitNow detaches the fragment synchronously. sendBroadcastSync then delivers the clear
    // action at once, so an unchanged count of 5 shows the detached list did not receive it.
    screen.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
    LocalBroadcastManager.getInstance(getApplication()).sendBroadcastSync(new Intent("action.clear"));
    assertEquals(5, list.getProductItems().size(545));
  }

  @Test public void aCategoryInAShopAlsoListsItInOtherShops() {
    ProductFiltersActivity screen = open(freshMarket());
    ProductListFragment list = list(screen);
    waitUntil("the shop's discounts", () -> list.getProductItems().size(545) == 5);

    tapMenu(screen, R.id.action_filter_category);
    // Robolectric records the filter request. The filter is launched from a parcelled copy of its
    // intent, and its result is later handed back through receiveResult.
    ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
    FilterCategoryActivity categories = launch(FilterCategoryActivity.class, sent(request.intent));
    RecyclerView tree = categories.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    waitUntil("the shop's categories", () -> tree.getChildCount() == 1); // only Food is sold there
    assertEquals("Food", ((TextView) tree.getChildAt(0).findViewById(R.id.title)).getText().toString());
    // Ticks Food, then saves; the saved result is what narrows the list.
    tree.getChildAt(0).findViewById(R.id.checkBox).performClick();
    categories.findViewById(com.brarovel.skidkaonline.R.id.saveButton).performClick();
    shadowOf(screen).receiveResult(request.intent, shadowOf(categories).getResultCode(), sent(shadowOf(categories).getResultIntent()));

    // Past the shop's own five (all food), the food of other shops follows under its own header.
    waitUntil("the shop's food", () -> list.getProductItems().size(545) == 5);
    RecyclerView products = screen.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    // Scrolling past the shop's five loads the next page: one header item of type 451 and two more
    // products from other shops, seven in all.
    products.scrollBy(0, 10000);
    waitUntil("food in other shops", () -> list.getProductItems().size(451) == 1 && list.getProductItems().size(545) == 7);
    assertTrue(names(list).containsAll(Set.of("Bananas", "Yogurt")));
  }

  @Test public void aShopWithNoneOfTheCategoryHandsTheNextLoadToOtherShops() {
    ProductsHandler handler = new ProductsHandler(shops);
    List<Tag> dairy = List.of(new Tag(11, "Dairy"));
    // Returns shop "3" until the handler forces the load to other shops, then null. This lets the
    // second load run for other shops.
    ShopProvider techHouse = () -> handler.isLoadToAnotherShopForce() ? null : "3"; // as the discounts list asks
    List<Integer> inShop = new ArrayList<>();
    Set<String> elsewhere = new TreeSet<>();
    // setDiscounts records each in-shop total; refresh collects the names of products found in
    // other shops.
    ProductsHandler.OnActionsInShopListener listener = new ProductsHandler.OnActionsInShopListener() {
      @Override public void refresh(List<Product> data, int total, List<Product> others, int othersTotal) {
        others.forEach(p -> elsewhere.add(p.getName()));
      }

      @Override public void setDiscounts(List<Discount> discounts, List<Product> data, int total, List<Product> others, int othersTotal) {
        inShop.add(total);
      }
    };
    // The first load asks for dairy in shop "3". Its total of 0 is what makes the next load move
    // on.
    handler.updateProducts(null, 0, 357, dairy, GlobalIntent.getCity(), techHouse, "", Sort.NONE, listener);
    waitUntil("the shop's dairy", () -> inShop.equals(List.of(0)));
    // the next load starts past the shop's none: at the dairy of the other shops
    handler.updateProducts(null, 0, 357, dairy, GlobalIntent.getCity(), techHouse, "", Sort.NONE, listener);
    waitUntil("dairy in other shops", () -> !elsewhere.isEmpty());
    assertEquals(Set.of("Gouda cheese", "Milk 2.5%, 1 l", "Yogurt"), elsewhere);
  }

  @Test public void aRebuiltCategoryFilterStillOpensACategory() {
    // The expanded-row state is reset before the filter opens and again at the end, so it is not
    // carried into other tests.
    ExpandableRecyclerView.resetExpanded(); // as the screens that open the filter do
    FilterCategoryActivity categories = launch(FilterCategoryActivity.class, new Intent(getApplication(),
        FilterCategoryActivity.class).putExtra(FilterCategoryHelper.EXTRA_KEY_CITY, GlobalIntent.getCity()));
    waitUntil("the categories", () -> NotifSteps.withText(categories, "Food") != null);
    FragmentManager fragments = categories.getSupportFragmentManager();
    Fragment filter = fragments.findFragmentById(R.id.container);
    // Detaching and reattaching the fragment with commitNow rebuilds its view. The Food row must
    // still expand afterwards.
    fragments.beginTransaction().detach(filter).commitNow();
    fragments.beginTransaction().attach(filter).commitNow();
    waitUntil("the categories again", () -> NotifSteps.withText(categories, "Food") != null);
    ((View) NotifSteps.withText(categories, "Food").getParent().getParent()).performClick(); // expands the row
    waitUntil("the food categories", () -> NotifSteps.withText(categories, "Dairy") != null);
    ExpandableRecyclerView.resetExpanded();
  }

  @Test public void allDiscountsNarrowToTheDayChosenInTheDateFilter() {
    ProductFiltersActivity screen = open(null);
    ProductListFragment list = list(screen);
    // Thirteen discounts across all shops before any date filter.
    waitUntil("all discounts", () -> list.getProductItems().size(545) == 13);
    assertEquals(screen.getString(R.string.title_discounts), screen.getTitle().toString());

    tapMenu(screen, R.id.action_filter_date);
    ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
    FilterDateActivity dates = launch(FilterDateActivity.class, sent(request.intent));
    dates.findViewById(R.id.filtrYersterday).performClick();
    dates.findViewById(com.brarovel.skidkaonline.R.id.saveButton).performClick();
    // Saving finishes the date filter; its result and code are then handed to the list screen.
    assertTrue(dates.isFinishing());
    shadowOf(screen).receiveResult(request.intent, shadowOf(dates).getResultCode(), sent(shadowOf(dates).getResultIntent()));

    // Yesterday the weekend offer (starts tomorrow) and the health days (start today) did not run yet.
    waitUntil("yesterday's discounts", () -> list.getProductItems().size(545) == 9);
    // Apples and Vitamin C are gone, but Bananas remains, so the filter narrowed the list rather
    // than emptying it.
    assertTrue(!names(list).contains("Apples") && !names(list).contains("Vitamin C") && names(list).contains("Bananas"));
  }

  @Test public void aSignedInUserCanKeepToFavouriteShops() throws Exception {
    LoginTest.signIn("user@example.com", "secret12");
    ProductFiltersActivity screen = open(null);
    ProductListFragment list = list(screen);
    waitUntil("all discounts", () -> list.getProductItems().size(545) == 13);
    // Sign-in comes first, since the favourite-shops choice needs the user's favourites from the
    // backend.
    tapMenu(screen, R.id.action_shop_type_favorite);
    // Her favourite shops are Fresh Market (five discounts) and Tech House (two).
    waitUntil("the favourite shops' discounts", () -> list.getProductItems().size(545) == 7);
    assertTrue(names(list).containsAll(Set.of("Milk 2.5%, 1 l", "Smartphone A5", "TV 43 inch")));
  }

  @Test public void withoutConnectionTheListStaysEmptyUnderANotice() {
    // Switched before the screen opens, so its first load already meets a port with nothing
    // listening.
    System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
    API.INSTANCE.reset();
    ProductFiltersActivity screen = open(null);
    waitUntil("the no-connection snackbar", () -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    assertEquals(screen.getString(R.string.no_internet),
        ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    // The list must end empty under its empty view, with no products, after the no-connection
    // snackbar has shown.
    waitUntil("the empty list", () -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    assertEquals(0, list(screen).getProductItems().size(545));
  }
}
