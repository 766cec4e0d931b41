/*
 * Tests sign-in by e-mail and password and password restore against the backend stub, and provides
 * signIn, which other tests use to set up a signed-in session without the login screen. signIn
 * fetches a salt, logs in with a salted double MD5 of the password, then stores the site id,
 * token, user, password and auth flag in GlobalIntent and saves the config. The screen tests fill
 * in the form, click, and wait for the activity to finish or for a toast carrying the server's
 * answer.
 */
package com.brarovel.gotoshop.jobs;

import android.view.View;
import android.widget.EditText;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.app.activity.auth.LoginActivity;
import com.brarovel.gotoshop.app.activity.auth.RestorePasswordActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J11: sign in by e-mail and password, restore the password. Social sign-in: auth/LoginActivitySocialTest. */
public class LoginTest extends AppTestBase {

  /** Signs a user in the way the login handlers do (hash, token, user, saveConfig), for screens that need one. */
  public static void signIn(String email, String password) throws IOException {
    ServiceApi api = API.INSTANCE.getServiceApi();
    // The salt must be fetched first, because the login request sends md5(md5(password) + salt)
    // rather than the password.
    String salt = api.loadLoginHash().execute().body().getHash();
    UserWrapper session = api.login("password", email, Hash.md5(Hash.md5(password) + salt), null).execute().body();
    // The session's numeric id becomes the site id as a string; later requests send it together
    // with the token.
    GlobalIntent.setSiteId(String.valueOf(session.getId()));
    GlobalIntent.setTokenSite(session.getAccessToken());
    // The profile request reads the site id and token back from GlobalIntent, so the two setters
    // above must run before it.
    GlobalIntent.setUser(api.getUser(GlobalIntent.getSiteId(), GlobalIntent.getAuthToken()).execute().body().getUser());
    GlobalIntent.setPassword(password);
    GlobalIntent.setAuth(true);
    // Saving the config makes the session visible to screens that read the stored settings.
    GlobalIntent.saveConfig(App.get());
  }

  private static void type(LoginActivity login, String email, String password) {
    ((EditText) login.findViewById(R.id.email)).setText(email);
    ((EditText) login.findViewById(R.id.password)).setText(password);
    // Clicking sign_in submits whatever the two fields hold.
    login.findViewById(R.id.sign_in).performClick();
  }

  @Test public void signsInAndRegistersThePushToken() {
    LoginActivity login = launch(LoginActivity.class);
    type(login, "petro@example.com", "petro123");
    // The login screen finishes only after a successful sign-in, so isFinishing marks the end of
    // the request.
    waitUntil("sign-in", login::isFinishing);
    assertTrue(GlobalIntent.isAuth());
    assertEquals("2", GlobalIntent.getSiteId());
    assertEquals("Petro", GlobalIntent.getUser().getName());
    // Sign-in offers Firebase's token to the server (none is issued under Robolectric, so none is sent).
    assertTrue(ShadowLog.getLogsForTag("NotificationUtil_").stream().anyMatch(l -> l.msg.startsWith("tryRegisterToken")));
  }

  @Test public void emptyEmailAndWrongPasswordKeepTheFormOpen() {
    LoginActivity login = launch(LoginActivity.class);
    EditText email = login.findViewById(R.id.email);
    // An empty e-mail is rejected on the form itself, so the field's error is set at once and no
    // wait is needed.
    type(login, "", "secret12");
    assertEquals(login.getString(R.string.login_field_required), email.getError().toString());

    type(login, "user@example.com", "wrong-one");
    // The server rejects the wrong password, and its message is shown as a toast.
    waitUntil("the server's answer", () -> ShadowToast.getLatestToast() != null);
    assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
    assertFalse(login.isFinishing());
    assertEquals(View.VISIBLE, login.findViewById(R.id.container).getVisibility());
    // After the failed attempt the form stays visible and no token was stored.
    assertTrue(GlobalIntent.getTokenSite().isEmpty());

    type(login, "user@example.com", "secret12");
    waitUntil("sign-in", login::isFinishing);
    assertEquals("Olena", GlobalIntent.getUser().getName());
  }

  @Test public void restoresThePasswordOfAKnownEmail() {
    RestorePasswordActivity restore = launch(RestorePasswordActivity.class);
    EditText email = restore.findViewById(R.id.email);
    // With the e-mail field empty no request is made and no toast is shown.
    restore.sendEmail(email);
    assertNull(ShadowToast.getLatestToast());

    email.setText("nobody@example.com");
    restore.sendEmail(email);
    waitUntil("the server's answer", () -> ShadowToast.getLatestToast() != null);
    assertEquals("No user with this e-mail", ShadowToast.getTextOfLatestToast());
    assertFalse(restore.isFinishing());

    email.setText("petro@example.com");
    restore.sendEmail(email);
    // A known e-mail ends the restore screen and shows a toast naming the address the link was
    // sent to.
    waitUntil("the reset", restore::isFinishing);
    assertEquals("A link to set a new password was sent to petro@example.com", ShadowToast.getTextOfLatestToast());
  }
}
