/*
 * Drives the shops repository for one city against the test backend, whose unfiltered list has a
 * total of six shops. Pages are stored with set and read with get; get returns the page's names
 * with the total appended. Each test starts with an emptied cache, so cached totals below count
 * only what the test stored.
 */
package com.brarovel.gotoshop.data.shop;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.data.Step;
import com.brarovel.gotoshop.data.city.ShopsDataSource;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** Shops of a city: cached pages first, the server for forced reads, searches and pages not cached. */
public class ShopsRepositoryTest extends AppTestBase {
  private static final City KYIV = City.create(1, "Kyiv", 50.45, 30.52);
  private ShopsDataSource repository;


  @Before public void emptyCache() {
    repository = App.get().shopsRepository;
    repository.remove(new Answer<>());
  }

  /** The names of the page, then the total. */
  private List<String> get(boolean force, int limit, int offset, String search) {
    Answer<ShopsWrapper, String> r = new Answer<>();
    repository.get(new ShopsRequestData(force, new Step(limit, offset, -1), search, KYIV, -1, null), r);
    waitUntil("shops", () -> r.done);
    List<String> page = r.data.getShops().stream().map(Shop::getName).collect(Collectors.toList());
    // Appending the total as a last string lets a single equals check cover both the names and the
    // count.
    page.add(String.valueOf(r.data.getTotalCount()));
    return page;
  }

  private Answer<kotlin.Unit, String> set(int offset, String name) {
    Answer<kotlin.Unit, String> r = new Answer<>();
    // A one-shop page with total 1, stored at the given offset with a limit of 10.
    ShopsWrapper page = new ShopsWrapper(List.of(new Shop(99, name, 1, null, 0, null, false, null)), 1);
    repository.set(new ShopsSaveData(new Step(10, offset, -1), null, page), r);
    waitUntil("the page stored", () -> r.done);
    return r;
  }

  @Test public void cachedPagesAnswerAndAPageNotCachedComesFromTheServer() {
    set(0, "Corner Shop");
    // Offset 0 is cached, so the answer is the stored shop with its total of 1, not the server's
    // 6.
    assertEquals(List.of("Corner Shop", "1"), get(false, 4, 0, null));
    assertEquals(List.of("Gadget Point", "Health Plus", "Low Price", "Style Wear", "6"), get(false, 4, 1, null));
    // The four shops fetched from offset 1 were added after the cached one, so ten from offset 0
    // gives that one plus the four, and the total is the 5 now held.
    assertEquals(List.of("Corner Shop", "Gadget Point", "Health Plus", "Low Price", "Style Wear", "5"),
        get(false, 10, 0, null));
  }

  @Test public void forcedPagesReplaceTheCacheAndSearchesLeaveIt() {
    set(0, "Corner Shop");
    List<String> firstPage = List.of("Fresh Market", "Gadget Point", "Health Plus", "Low Price");
    // The forced page comes from the server with its total of 6 and replaces the one cached shop.
    assertEquals(List.of("Fresh Market", "Gadget Point", "Health Plus", "Low Price", "6"), get(true, 4, 0, null));
    assertEquals(List.of("Tech House", "1"), get(false, 4, 0, "tech"));
    List<String> cached = get(false, 10, 0, null);
    assertEquals(firstPage, cached.subList(0, 4));
    // The search result was not added, so the cache holds the four forced shops and reports 4. An
    // offset of 9 lies past those four, which is the gap the refusal below answers with code -9.
    assertEquals("4", cached.get(4));

    // a page that would leave a gap is refused
    assertEquals(Integer.valueOf(-9), set(9, "Far Shop").error.getCode());
  }
}
