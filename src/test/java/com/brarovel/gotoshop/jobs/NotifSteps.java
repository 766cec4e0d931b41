package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Steps the settings, subscription and notification job tests share. */
final class NotifSteps {
  static final City KYIV = City.create(1, "Kyiv", 50.4501, 30.5234);

  private NotifSteps() {
  }

  /** Kyiv as the app's city, and no user settings left from an earlier test (the singleton outlives the prefs). */
  static void freshDevice() {
    UserSettingManager.getInstance(App.get()).clear(App.get());
    GlobalIntent.setCity(KYIV, App.get());
  }

  /** Signs a user in as LoginTest does, then stores the user's settings as BaseAuthActivity.handleUserResponse does. */
  static void signIn(String email, String password) throws IOException {
    LoginTest.signIn(email, password);
    UserSettingManager settings = UserSettingManager.getInstance(App.get());
    settings.setUserSetting(API.INSTANCE.getServiceApi().getUserSettings(GlobalIntent.getUser().getUserId(), GlobalIntent.getAuthToken())
        .execute().body().getSettings());
    settings.save(App.get(), null);
  }

  /** The shown view whose text contains {@code text}, or null. */
  static View withText(View root, String text) {
    if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = withText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  static View withText(Activity screen, String text) {
    return withText(screen.getWindow().getDecorView(), text);
  }

  /** Hands the result {@code from} finished with to the screen that started it for a result. */
  static void returnResult(Activity from, Activity to) {
    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
  }
}
