/*
 * Tests the app's behaviour when the backend stub is unreachable. serverDown records the stub's
 * port and stops it, and serverUp restarts it on that port, either in the middle of a test or
 * after each test. The tests cover the screen that reports an unreachable server, snackbars whose
 * action repeats a failed shop search or city list load, and the bookkeeping of network listeners
 * in NoInternetSnackbarManager and SnackBarNoInternetCallback.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.NoInternetSnackbarManager;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.NoInternetActivity;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.notif.NotificationUtil;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.stub.BackendStub;
import com.brarovel.gotoshop.utils.NetworkUtils;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: no connection. The backend stand-in is stopped and started again on the same local port. */
public class NoConnectionTest extends AppTestBase {
  /**
   * Zero means the stub is running; any other value is the port of a stopped stub that still has
   * to be restarted.
   */
  private int port;

  private void serverDown() {
    port = backend.port();
    backend.stop();
  }

  @After public void serverUp() throws IOException {
    // The guard keeps a test that never stopped the stub from starting a second one, and resetting
    // port to 0 keeps a mid-test serverUp from being repeated by @After.
    if (port != 0) backend = BackendStub.start(port);
    port = 0;
  }

  private static TextView snackbar(Activity screen) {
    // Returns null while no snackbar is showing, which the waits below rely on.
    return screen.findViewById(com.google.android.material.R.id.snackbar_text);
  }

  private static void repeat(Activity screen) {
    screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
  }

  @Test public void aFailedCallOpensTheServerUnreachableScreen() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    serverDown();
    // With a user signed in and the server down, setting a push token leads to a failing server
    // call, after which the application starts the no-connection screen.
    NotificationUtil.setPushToken("push-token");
    Intent[] next = new Intent[1];
    // A one-element array carries the started intent out of the lambda, since the lambda cannot
    // assign a local variable.
    waitUntil("the no-connection screen", () -> (next[0] = shadowOf(getApplication()).getNextStartedActivity()) != null);
    NoInternetActivity screen = launch(NoInternetActivity.class, next[0]);
    assertEquals(screen.getString(R.string.no_server), ((TextView) screen.findViewById(R.id.text)).getText().toString());
    // its one button closes it, back to whatever was open
    ((ViewGroup) screen.findViewById(R.id.text).getParent()).getChildAt(1).performClick();
    assertTrue(screen.isFinishing());
  }

  @Test public void theSnackbarRepeatsAFailedShopSearch() throws IOException {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    Activity shops = follow(launch(SplashActivity.class));
    // The server is stopped only after the first search has listed both electronics shops.
    waitUntil("the shops", () -> ShopsScreenTest.shopsIn(shops, "Electronics").size() == 2);
    serverDown();
    ((EditText) shops.findViewById(R.id.shop_input)).setText("tech");
    // The typed search fails with the server down, and the snackbar reports no internet.
    waitUntil("the snackbar", () -> snackbar(shops) != null);
    assertEquals(shops.getString(R.string.no_internet), snackbar(shops).getText().toString());

    // The stub is restarted before the snackbar's action is tapped, so the repeated search can
    // succeed.
    serverUp();
    repeat(shops);
    waitUntil("the search result", () -> ShopsScreenTest.shopsIn(shops, "Electronics").equals(List.of("Tech House")));
    waitUntil("the snackbar to leave", () -> {
      // Each check advances the main looper by 100 ms, so the snackbar's delayed dismissal can
      // run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return snackbar(shops) == null;
    });
  }

  @Test public void theSnackbarRepeatsTheCityList() throws IOException {
    serverDown();
    // The city chooser loads its city list as soon as it starts, so the load fails at once.
    ChooseForAppCityActivity chooser = launch(ChooseForAppCityActivity.class);
    waitUntil("the snackbar", () -> snackbar(chooser) != null);
    assertEquals(chooser.getString(R.string.no_internet), snackbar(chooser).getText().toString());

    serverUp();
    repeat(chooser);
    // The repeated load lists the three cities the stub provides.
    waitUntil("the cities", () -> ChooseCityTest.cities(chooser, false).size() == 3);
  }

  /** How many listeners wait for the network to come back. */
  private static int networkListeners() throws ReflectiveOperationException {
    Field listeners = NetworkUtils.class.getDeclaredField("networkStateChangeListeners");
    listeners.setAccessible(true);
    // The listener set is a static field, so it is read with a null receiver.
    Set<?> set = (Set<?>) listeners.get(null);
    return set == null ? 0 : set.size();
  }

  @Test public void aRepeatThatFailsAgainStillWaitsForTheNetworkOnce() throws Exception {
    NoInternetSnackbarManager manager = new NoInternetSnackbarManager(null);
    SnackBarNoInternetCallback<Object> callback = new SnackBarNoInternetCallback<Object>(null) {};
    int before = networkListeners();
    // Each object fails twice, yet the count must rise by exactly 2: one listener per object, not
    // one per failure.
    for (int i = 0; i < 2; i++) { // the failure, then a repeat that fails as well
      manager.onFailure(new IOException());
      callback.onFailure(null, new IOException());
    }
    assertEquals(before + 2, networkListeners());
    // the answer at last leaves nothing that repeats the request again on a reconnection
    manager.onSuccess();
    callback.onResponse(null, null);
    assertEquals(before, networkListeners());
  }
}
