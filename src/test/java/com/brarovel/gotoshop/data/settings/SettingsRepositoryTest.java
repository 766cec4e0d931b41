/*
 * Exercises the settings data source against the test backend and the local database. An unforced
 * read answers from kept settings when there are any and from the server otherwise. A forced read
 * asks the server and keeps its answer. Each test starts with nothing kept, and the server address
 * is put back after each test because one test points the API at a closed port.
 */
package com.brarovel.gotoshop.data.settings;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.setting.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** App settings: kept ones unless forced; a forced read stores what the server sends. */
public class SettingsRepositoryTest extends AppTestBase {
  private SettingsDataSource repository;


  @Before public void nothingKept() {
    repository = App.get().settingsRepository;
    repository.remove(new Answer<>());
  }

  @After public void serverBack() {
    // This pairs with reset() as the offline test does, so later tests reach the test backend
    // again.
    System.setProperty("gotoshop.base.url", backend.url());
    API.INSTANCE.reset();
  }

  private static Answer<Settings, String> get(SettingsDataSource source, boolean force) {
    Answer<Settings, String> r = new Answer<>();
    source.get(new SettingsRequestData(force), r);
    waitUntil("settings", () -> r.done);
    return r;
  }

  private static int commentsGuest(SettingsDataSource source, boolean force) {
    Answer<Settings, String> r = get(source, force);
    // An error answer becomes a failed assertion carrying the error code and cause, instead of a
    // NullPointerException on r.data.
    if (r.error != null) throw new AssertionError("error " + r.error.getCode(), r.error.getT());
    return r.data.getCommentsGuest();
  }

  private void keep(int commentsGuest) {
    Settings settings = new Settings();
    settings.setCommentsGuest(commentsGuest);
    repository.set(settings, new Answer<>());
  }

  private static int storedRows() throws Exception {
    return CompletableFuture.supplyAsync(() -> App.get().getDb().settingDao().getAll().size()).get();
  }

  @Test public void keptSettingsAnswerUnlessForcedAndAForcedReadIsKept() throws Exception {
    // The test backend answers 1 for commentsGuest, and the row is written after the answer, hence
    // the polling wait.
    assertEquals(1, commentsGuest(repository, false)); // nothing kept: the server's
    waitUntil("the settings stored", () -> {
      try {
        return storedRows() == 1;
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });

    keep(0);
    assertEquals(0, commentsGuest(repository, false));
    // With 0 kept, the forced read returns the server's 1, and the unforced read after it also
    // gives 1, so the forced answer replaced the kept value.
    assertEquals(1, commentsGuest(repository, true));
    assertEquals(1, commentsGuest(repository, false));
  }

  @Test public void withoutConnectionKeptSettingsStillAnswerAndAForcedReadFails() {
    keep(0);
    // Port 1 on localhost refuses connections, so the server calls made through the rebuilt API
    // fail.
    System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
    API.INSTANCE.reset();
    SettingsDataSource offline = new SettingsRepository(new LocalSettingsDataSources(),
        new RemoteSettingsDataSource(API.INSTANCE.getServiceApi()));

    Answer<Settings, String> forced = get(offline, true);
    assertNull(forced.data);
    // A failed connection comes back as code -1 with no data, while the unforced read still
    // answers with the kept 0.
    assertEquals(Integer.valueOf(-1), forced.error.getCode());
    assertEquals(0, commentsGuest(offline, false));
  }
}
