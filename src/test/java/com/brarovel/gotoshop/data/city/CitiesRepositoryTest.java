package com.brarovel.gotoshop.data.city;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.data.Step;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** Cities: stored list first, the server when forced, searching or when the store does not fit. */
public class CitiesRepositoryTest extends AppTestBase {
  private static final List<String> SERVER = List.of("Kyiv", "Lviv", "Odesa");
  private CitiesDataSource repository;


  @Before public void emptyStore() {
    repository = App.get().citiesRepository;
    repository.remove(new Answer<>());
  }

  private List<String> get(CitiesDataSource source, boolean force, Step step, String search) {
    Answer<CitiesWrapper, String> r = new Answer<>();
    source.get(new CitiesRequestData(force, step, search), r);
    waitUntil("cities", () -> r.done);
    return r.data == null ? null : r.data.getCities().stream().map(City::getName).collect(Collectors.toList());
  }

  private static List<String> stored() throws Exception {
    return CompletableFuture.supplyAsync(() -> App.get().getDb().cityDao().getAll()).get()
        .stream().map(City::getName).sorted().collect(Collectors.toList());
  }

  /** Stores one page at offset 0 and waits until it is stored. */
  private void store(String... names) {
    List<City> cities = new java.util.ArrayList<>();
    for (int i = 0; i < names.length; i++) cities.add(City.create(90 + i, names[i], 48.0, 22.0));
    Answer<kotlin.Unit, String> r = new Answer<>();
    repository.set(new CitiesSaveData(new Step(50, 0, -1), null, new CitiesWrapper(cities, cities.size())), r);
    waitUntil("the page stored", () -> r.done);
  }

  @Test public void unforcedReadsTheStoreAndFallsBackToTheServer() throws Exception {
    assertEquals(SERVER, get(repository, false, new Step(50, 0, -1), null)); // empty store
    assertEquals(SERVER, stored());

    store("Uzhhorod");
    assertEquals(List.of("Uzhhorod"), stored()); // the first page replaces the store, and is there once reported
    assertEquals(List.of("Uzhhorod"), get(repository, false, new Step(50, 0, -1), null));
    // a store that does not hold the expected count is refreshed from the server
    assertEquals(SERVER, get(repository, false, new Step(50, 0, 3), null));
    assertEquals(SERVER, stored());
  }

  @Test public void forcedAndSearchAskTheServerAndOnlyUnfilteredPagesAreStored() throws Exception {
    store("Uzhhorod");
    assertEquals(SERVER, get(repository, true, new Step(50, 0, -1), null));
    assertEquals(SERVER, stored());

    store("Uzhhorod");
    assertEquals(List.of("Lviv"), get(repository, false, new Step(50, 0, -1), "lviv"));
    assertEquals(List.of("Uzhhorod"), stored());
  }

  @Test public void theMemoryCacheServesOnlyPagesThatReachItsEnd() {
    LocalCitiesDataSource local = new LocalCitiesDataSource();
    store("Chernivtsi", "Ivano-Frankivsk", "Uzhhorod");
    assertEquals(List.of("Chernivtsi", "Ivano-Frankivsk", "Uzhhorod"), get(local, true, new Step(3, 0, -1), null));
    assertEquals(List.of("Ivano-Frankivsk", "Uzhhorod"), get(local, true, new Step(5, 1, -1), null));
    // a page that ends before the cache does is refused, and the cache dropped
    assertEquals(null, get(local, true, new Step(2, 0, -1), null));
    assertEquals(null, get(local, true, new Step(3, 0, -1), null));
  }
}
