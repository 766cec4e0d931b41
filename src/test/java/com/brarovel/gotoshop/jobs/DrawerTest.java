package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17: the drawer of the shops screen (NavigationActivity): city name, counts, feedback mail, city chooser. */
public class DrawerTest extends AppTestBase {

  private Activity openShops() {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    return follow(launch(SplashActivity.class));
  }

  /** The text of the drawer item's action view (the city name or a count). */
  private static String label(Activity screen, int item) {
    NavigationView drawer = screen.findViewById(R.id.nav_view);
    return ((TextView) drawer.getMenu().findItem(item).getActionView().findViewById(R.id.text)).getText().toString();
  }

  /** Opens the drawer, taps the item and returns what it starts once the drawer has closed. */
  private static Intent tap(Activity screen, int item) {
    DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
    drawer.openDrawer(GravityCompat.START, false);
    ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    // the tap starts the closing slide; here it ends at once
    drawer.closeDrawer(GravityCompat.START, false);
    return notNull(shadowOf(screen).getNextStartedActivity());
  }

  @Test public void signedInTheDrawerShowsTheCityAndTheServersCounts() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    // opened directly, without the splash screen's own favourites load, so that the local store starts empty
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    Activity screen = launch(ShopsActivity.class);
    waitUntil("the counts", () -> label(screen, R.id.nav_favorite).equals("3") && label(screen, R.id.nav_notification).equals("2"));
    assertEquals("Kyiv", label(screen, R.id.nav_city));
    // the server's count starts her favourites' load; the test ends once it has stored them
    waitUntil("her favourites stored",
        () -> CompletableFuture.supplyAsync(() -> App.get().getDb().productDao().getAll().size()).join() == 3);
  }

  @Test public void signedOutTheDrawerCountsLocallyAndSendsFeedbackOrChangesTheCity() {
    Activity screen = openShops();
    waitUntil("the city", () -> label(screen, R.id.nav_city).equals("Kyiv"));
    // no user: the favourites are counted in the local store, notifications not asked for
    assertEquals("0", label(screen, R.id.nav_favorite));
    assertEquals("", label(screen, R.id.nav_notification));

    Intent mail = tap(screen, R.id.nav_feedback);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals(screen.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME, mail.getStringExtra(Intent.EXTRA_SUBJECT));

    Intent chooser = tap(screen, R.id.nav_city);
    assertEquals(ChooseForAppCityActivity.class.getName(), chooser.getComponent().getClassName());
  }
}
