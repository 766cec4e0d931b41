/*
 * Checks GlobalIntent's static session state against the app's stored preferences. saveConfig
 * writes the fields and loadData reads them back into memory. After logout, a later loadData does
 * not bring the session back, though the city remains. setCity keeps GlobalShops' list only while
 * the city id stays the same.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.user.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session kept in GlobalIntent: saved, restored at the next start, and ended by logout. */
public class GlobalIntentTest extends AppTestBase {

  @Test public void loadDataRestoresWhatSaveConfigStored() {
    // Each field gets a value unlike the reset values below, so every restore can be told apart
    // from a value left in memory.
    GlobalIntent.social = "vk";
    GlobalIntent.setSocialId("42");
    GlobalIntent.secret = "s3";
    GlobalIntent.setPassword("secret12");
    User user = new User();
    user.setEmail("user@example.com");
    user.setName("Olena");
    GlobalIntent.setUser(user);
    GlobalIntent.settingsNew = false;
    GlobalIntent.settingsOld = true;
    GlobalIntent.saveConfig(getApplication());

    // what a new process would have in memory
    GlobalIntent.social = "";
    GlobalIntent.setSocialId("");
    GlobalIntent.secret = "";
    GlobalIntent.setPassword("");
    GlobalIntent.clearUser();
    GlobalIntent.settingsNew = null;
    GlobalIntent.settingsOld = null;
    // Memory now holds empty strings, no user and null flags, so each value asserted below must
    // come from what saveConfig stored.
    GlobalIntent.loadData(getApplication());

    assertEquals("vk", GlobalIntent.social);
    assertEquals("42", GlobalIntent.getSocialId());
    assertEquals("s3", GlobalIntent.secret);
    assertEquals("secret12", GlobalIntent.getPassword());
    assertEquals("user@example.com", GlobalIntent.getUser().getEmail());
    assertEquals("Olena", GlobalIntent.getUser().getName());
    assertFalse(GlobalIntent.settingsNew);
    assertTrue(GlobalIntent.settingsOld);
  }

  @Test public void theTokenMakesTheSessionAndLogoutEndsItForGood() {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    GlobalIntent.setSiteId("1");
    GlobalIntent.setTokenSite("tok");
    GlobalIntent.setPassword("secret12");
    GlobalIntent.setAuth(true);
    GlobalIntent.saveConfig(getApplication());
    assertTrue(GlobalIntent.isAuth());
    // The header value is "Bearer " followed by the token; after logout it is "Bearer " alone.
    assertEquals("Bearer tok", GlobalIntent.getAuthToken());

    GlobalIntent.logout(getApplication());
    assertFalse(GlobalIntent.isAuth());
    assertEquals("Bearer ", GlobalIntent.getAuthToken());
    assertTrue(GlobalIntent.isSiteIdEmpty());

    GlobalIntent.loadData(getApplication()); // the next start
    assertFalse(GlobalIntent.isAuth());
    // The password saved before logout is not brought back by the next start.
    assertEquals("", GlobalIntent.getPassword());
    assertEquals(1, GlobalIntent.getCity().getId()); // the city outlives the session
  }

  @Test public void setCityKeepsTheShopsOfTheSameCityAndIsRestoredFromThePreferences() {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    GlobalShops.getShops().add(new Shop(1, "Fresh Market", 1, null, 0, null, false, null));
    // A second call with the same id keeps the one shop added, while a different id empties the
    // list.
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    assertEquals(1, GlobalShops.getShops().size());
    GlobalIntent.setCity(City.create(2, "Lviv", 49.84, 24.03), getApplication());
    assertTrue(GlobalShops.getShops().isEmpty());

    // With the in-memory city cleared, getCity rebuilds it from the preferences, with id, name and
    // both coordinates intact.
    GlobalIntent.clearCity();
    City restored = GlobalIntent.getCity();
    assertEquals(2, restored.getId());
    assertEquals("Lviv", restored.getName());
    assertEquals(49.84, restored.getLatitude(), 1e-9);
    assertEquals(24.03, restored.getLongitude(), 1e-9);
  }
}
