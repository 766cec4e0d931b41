/*
 * Exercises the settings screen and the favourite-shop picker it opens, checking each change on
 * the preference and in what the server returns. Tests share the screen field, which pref uses to
 * find preferences by key in the fragment at R.id.container, so each test launches
 * SettingsActivity before calling pref. The default Locale is captured when the test object is
 * built and restored after each test, because the language test changes it. serverSettings and
 * favouriteShopIds read user 1's data through the API and rethrow IOException unchecked, so they
 * can run inside waitUntil lambdas.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.TimeRangePickerDialog;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.pref.SettingsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.ImageUtils;
import com.brarovel.gotoshop.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static com.brarovel.gotoshop.jobs.NotifSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: settings (language, expired favourites, quiet hours, answer notices, data saver) and the favourite shops. */
public class SettingsTest extends AppTestBase {
  private SettingsActivity screen;

  /**
   * Captured when JUnit builds the test instance, before any test body runs.
   */
  private final Locale locale = Locale.getDefault();

  @Before public void device() {
    NotifSteps.freshDevice();
  }

  @After public void restoreLocale() {
    GlobalIntent.saveLocale(getApplication(), locale);
    Locale.setDefault(locale);
  }

  @Test public void switchesAndQuietHoursReachTheServer() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    screen = launch(SettingsActivity.class);
    Preference quiet = pref(R.string.pref_key_setup_notification_not_disturb);
    // For this user the quiet-hours summary starts at 22:00 to 9:00.
    assertTrue(quiet.getSummary().toString().matches(".*22:00.*9:00.*"));
    SwitchPreferenceCompat expired = pref(R.string.pref_key_delete_expired_discounts);
    assertFalse(expired.isChecked());
    FavoriteProductsHandler.getFavorites().clear(); // static: an earlier test may have filled it
    expired.performClick();
    // the favourites reload without the discount that has ended (product 114)
    waitUntil("the favourites reloaded", () -> ids(FavoriteProductsHandler.getFavorites()).equals(List.of(101L, 106L)));
    // These clicks turn answer notices off and toggle the data saver. Afterwards the image URL
    // chosen for a favourite is its 336 image.
    pref(R.string.pref_key_setup_notification_review).performClick();
    pref(R.string.pref_key_data_saver).performClick();
    Product product = FavoriteProductsHandler.getFavorites().get(0);
    assertEquals(product.getImage336().getSrc(), ImageUtils.getImageUrl(screen, product));

    quiet.performClick();
    // The quiet preference opens a two-page time-range dialog. The "to" picker exists only after
    // the pager has built that page, hence the wait.
    TimeRangePickerDialog dialog = (TimeRangePickerDialog) ShadowDialog.getLatestDialog();
    ViewPager pager = dialog.findViewById(R.id.viewPager);
    TimeRangePickerDialog.TimeRangePickerViewPagerAdapter pickers = (TimeRangePickerDialog.TimeRangePickerViewPagerAdapter) pager.getAdapter();
    waitUntil("both time pickers", () -> pickers.getTimePickerTo() != null);
    pickers.getTimePickerFrom().setHour(23);
    pickers.getTimePickerFrom().setMinute(30);
    pickers.getTimePickerTo().setHour(7);
    // the phone turns: a new dialog takes the saved times before its pager has laid out a page
    TimeRangePickerDialog turned = new TimeRangePickerDialog(screen, null, 22, 0, 9, 0, true);
    turned.onRestoreInstanceState(dialog.onSaveInstanceState());
    TimeRangePickerDialog.TimeRangePickerViewPagerAdapter turnedPickers =
        (TimeRangePickerDialog.TimeRangePickerViewPagerAdapter) ((ViewPager) turned.findViewById(R.id.viewPager)).getAdapter();
    waitUntil("the turned dialog's pickers", () -> turnedPickers.getTimePickerTo() != null);
    // The from picker's 23:30 and the to picker's 7:00 survive the save and restore.
    assertEquals(List.of(23, 30, 7, 0), List.of(turnedPickers.getTimePickerFrom().getHour(), turnedPickers.getTimePickerFrom().getMinute(),
        turnedPickers.getTimePickerTo().getHour(), turnedPickers.getTimePickerTo().getMinute()));
    // The restored copy is dismissed. The original dialog's positive button then commits 23:30 to
    // 7:00 to the summary.
    turned.dismiss();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(quiet.getSummary().toString().matches(".*23:30.*7:00.*"));

    // Expired deletion on (1), answer notices off (0) and the new quiet range must all reach the
    // server. The hour 7 prints as "7:00", without a leading zero.
    waitUntil("the server's settings", () -> {
      UserSetting s = serverSettings();
      return s.getDeleteOldNotes() == 1 && s.getAppNotifyNewAnswers() == 0
          && s.getAppDontNotifyFrom().toString().equals("23:30") && s.getAppDontNotifyTo().toString().equals("7:00");
    });

    // switched off again, it is stored off for the next start, and the server hears it
    expired.performClick();
    // The value is stored on the device right away, so it is read without waiting. -1 is returned
    // only if the key is missing.
    assertEquals(0, PrefUtils.getInt(screen, R.string.pref_category_user_setting, R.string.pref_key_delete_old_notes, -1));
    waitUntil("the server's setting off", () -> serverSettings().getDeleteOldNotes() == 0);
  }

  @Test public void anotherLanguageRestartsTheAppInIt() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    screen = launch(SettingsActivity.class);
    ListPreference language = pref(R.string.pref_key_language);
    assertEquals("Ukrainian", language.getSummary().toString());
    if (language.callChangeListener("RU")) language.setValue("RU"); // what the list dialog does with a pick
    assertEquals("Russian", language.getSummary().toString());
    // One second of looper time lets the posted restart run. It opens SplashActivity, saves the ru
    // locale and finishes the screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Intent restart = shadowOf(screen).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    assertEquals("ru", GlobalIntent.loadLocale(screen).getLanguage());
    assertTrue(screen.isFinishing());
  }

  @Test public void favouriteShopsChangeOneTapAtATime() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    screen = launch(SettingsActivity.class);
    pref(R.string.pref_key_setup_love_shops).performClick();
    Activity shops = follow(screen);
    assertEquals(FilterFavoriteShopActivity.class, shops.getClass());
    // The shop list loads from the server. The parent of each name's text view is the clickable
    // row.
    waitUntil("the shops", () -> withText(shops, "Low Price") != null);
    ((View) withText(shops, "Tech House").getParent()).performClick(); // a favourite, checked: drops it
    ((View) withText(shops, "Low Price").getParent()).performClick(); // adds it
    // Each tap updates the server on its own, so after both taps the favourite set is exactly 1
    // and 2.
    waitUntil("the server's favourite shops", () -> favouriteShopIds().equals(List.of(1, 2)));
  }

  @Test public void guestFindsTheAccountSettingsLocked() {
    screen = launch(SettingsActivity.class);
    // Each account-bound preference is disabled and shows need_auth as its summary. Clicking them
    // starts no activity and opens no dialog.
    for (int key : new int[]{R.string.pref_key_setup_notification, R.string.pref_key_setup_notification_not_disturb,
        R.string.pref_key_setup_notification_review, R.string.pref_key_setup_love_shops}) {
      Preference p = pref(key);
      assertFalse(p.isEnabled());
      assertEquals(screen.getString(R.string.need_auth), p.getSummary().toString());
      p.performClick();
    }
    assertNull(shadowOf(screen).getNextStartedActivity());
    assertNull(ShadowDialog.getLatestDialog());
  }

  private <T extends Preference> T pref(int key) {
    // The generic return lets callers assign the result to the preference subclass they expect. A
    // mismatched type fails with ClassCastException where it is assigned.
    PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    return prefs.findPreference(screen.getString(key));
  }

  private static List<Long> ids(List<Product> products) {
    // Sorted so the comparison ignores the order the server returns.
    return products.stream().map(Product::getId).sorted().collect(Collectors.toList());
  }

  private static UserSetting serverSettings() {
    try {
      return API.INSTANCE.getServiceApi().getUserSettings(1, GlobalIntent.getAuthToken()).execute().body().getSettings();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static List<Integer> favouriteShopIds() {
    try {
      List<Shop> shops = API.INSTANCE.getServiceApi().getFavoriteShops(1, 100, 0, GlobalIntent.getAuthToken()).execute().body().getShops();
      return shops.stream().map(Shop::getId).sorted().collect(Collectors.toList());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
