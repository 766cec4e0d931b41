package com.brarovel.gotoshop.jobs;

import android.app.Activity;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.api.model.cities.City;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: cold start. */
public class ColdStartTest extends AppTestBase {
  @Test public void freshInstallRoutesToTheCityChooser() {
    SplashActivity splash = launch(SplashActivity.class);
    Activity next = follow(splash);
    assertEquals(ChooseForAppCityActivity.class, next.getClass());
  }

  @Test public void storedCityAndLoginRouteToTheShops() {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    SplashActivity splash = launch(SplashActivity.class);
    Activity next = follow(splash);
    assertEquals(ShopsActivity.class, next.getClass());
    assertTrue(GlobalShops.getShops().size() > 1);
  }
}
