/*
 * Cold-start tests: each launches SplashActivity and follows the activity it starts next. A fresh
 * install goes to the city chooser with settings loaded. A stored city and login go to the shops,
 * with the site token fetched again and the shops and categories loaded. A stored login whose
 * password no longer matches is dropped, but the app still reaches the shops.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: cold start restores the login, loads settings, city, categories and shops, and routes. */
public class ColdStartTest extends AppTestBase {
  @Test public void freshInstallRoutesToTheCityChooser() {
    SplashActivity splash = launch(SplashActivity.class);
    Activity next = follow(splash);
    assertEquals(ChooseForAppCityActivity.class, next.getClass());
    assertEquals(1, getApplication().getAppSettings().getCommentsGuest());
  }

  @Test public void storedCityAndLoginRouteToTheShops() throws Exception {
    LoginTest.signIn("user@example.com", "secret12");
    // The site token is blanked so the non-empty check below shows the splash fetched a new one.
    GlobalIntent.setTokenSite("");
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    Activity next = follow(launch(SplashActivity.class));
    assertEquals(ShopsActivity.class, next.getClass());
    assertTrue(GlobalIntent.isAuth());
    assertFalse(GlobalIntent.getTokenSite().isEmpty());
    assertTrue(GlobalShops.getShops().size() > 1);
    assertTrue(GlobalCategories.getCategoriesList().size() > 1);
  }

  @Test public void aStoredLoginWhosePasswordChangedIsDroppedAndTheAppStillOpens() throws Exception {
    LoginTest.signIn("user@example.com", "secret12");
    // Only the local copy of the password changes, and it is saved. The stored login then no
    // longer matches the account on the backend.
    GlobalIntent.setPassword("changed-elsewhere");
    GlobalIntent.saveConfig(getApplication());
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    Activity next = follow(launch(SplashActivity.class));
    assertEquals(ShopsActivity.class, next.getClass());
    assertFalse(GlobalIntent.isAuth());
    assertTrue(GlobalIntent.getSiteId().isEmpty());
  }
}
