/*
 * Checks the profile screen for a signed-in user: viewing, editing, validation and logout, each
 * confirmed on screen and through direct API calls. openEditor launches the profile, waits until
 * the shown name matches the user held in GlobalIntent, opens the edit menu and waits for the
 * editor field to fill. Every test therefore starts editing from loaded data. The text helper
 * returns null for a view missing from the current layout, which lets a wait detect the switch
 * back to display mode.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.app.activity.auth.LoginActivity;
import com.brarovel.gotoshop.app.activity.auth.profile.ProfileActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the profile shows the signed-in user, saves edits and logs out. */
public class ProfileTest extends AppTestBase {
  private static String text(Activity a, int id) {
    TextView view = a.findViewById(id);
    // A null result means the id is not in the current layout; no exception is thrown.
    return view == null ? null : view.getText().toString();
  }

  private ProfileActivity openEditor() {
    ProfileActivity profile = launch(ProfileActivity.class);
    // Both waits compare against the user in GlobalIntent, so they pass only once the server's
    // data has been bound to the views.
    waitUntil("the profile", () -> GlobalIntent.getUser().getName().equals(text(profile, R.id.textView2)));
    shadowOf(profile).clickMenuItem(R.id.action_edit);
    waitUntil("the editor", () -> GlobalIntent.getUser().getName().equals(text(profile, R.id.etName)));
    return profile;
  }

  @Test public void showsEditsAndLogsOut() throws IOException {
    LoginTest.signIn("petro@example.com", "petro123");
    ProfileActivity profile = openEditor();
    assertEquals("petro@example.com", text(profile, R.id.etEmail));
    ((EditText) profile.findViewById(R.id.etName)).setText("Petro K");
    ((EditText) profile.findViewById(R.id.etEmail)).setText("petro.k@example.com");
    profile.findViewById(R.id.saveButton).performClick();
    waitUntil("the saved profile", () -> "Petro K".equals(text(profile, R.id.textView2)));
    assertEquals("petro.k@example.com", text(profile, R.id.textView4));
    // User 2 is the signed-in account. Reading it back from the API shows the edit was stored, not
    // only displayed.
    assertEquals("Petro K", API.INSTANCE.getServiceApi().getUser("2", GlobalIntent.getAuthToken()).execute().body().getUser().getName());

    // The token is kept before logout, so the test can show afterwards that the server rejects it
    // with 401.
    String token = GlobalIntent.getAuthToken();
    profile.findViewById(R.id.logout).performClick();
    assertEquals(LoginActivity.class, follow(profile).getClass());
    // Logout opens the login screen, finishes the profile and leaves the app signed out.
    assertTrue(profile.isFinishing());
    assertFalse(GlobalIntent.isAuth());
    assertEquals(401, API.INSTANCE.getServiceApi().getUser("2", token).execute().code());
  }

  @Test public void blankNameAndTooShortNewPasswordAreRefused() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProfileActivity profile = openEditor();
    String name = GlobalIntent.getUser().getName();
    ((EditText) profile.findViewById(R.id.etName)).setText("");
    profile.findViewById(R.id.saveButton).performClick();
    // A blank name goes to the server, whose refusal arrives as a toast. Neither the local user
    // nor the stored user changes.
    waitUntil("the server's refusal", () -> "Enter your name".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(name, GlobalIntent.getUser().getName());
    assertEquals(name, API.INSTANCE.getServiceApi().getUser("1", GlobalIntent.getAuthToken()).execute().body().getUser().getName());
    ((EditText) profile.findViewById(R.id.etName)).setText(name);

    TextInputLayout passwordLayout = profile.findViewById(R.id.etPassNewLayout);
    ((EditText) profile.findViewById(R.id.etPassNew)).setText("abc");
    profile.findViewById(R.id.saveButton).performClick();
    // A three-letter new password gets error_invalid_password on the new-password layout. The
    // error is set after the click is processed, hence the wait.
    waitUntil("the error", () -> passwordLayout.getError() != null);
    assertEquals(profile.getString(R.string.error_invalid_password), passwordLayout.getError().toString());

    ((EditText) profile.findViewById(R.id.etPassNew)).setText("secret34");
    // An eight-letter password is accepted. The screen returns to display mode, GlobalIntent holds
    // the new password, and a fresh sign-in with it gives site id "1".
    profile.findViewById(R.id.saveButton).performClick();
    waitUntil("the saved profile", () -> text(profile, R.id.textView2) != null);
    assertEquals("secret34", GlobalIntent.getPassword());
    LoginTest.signIn("user@example.com", "secret34");
    assertEquals("1", GlobalIntent.getSiteId());
  }
}
