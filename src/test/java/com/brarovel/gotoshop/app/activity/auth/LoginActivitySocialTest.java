/*
 * Runs the social login screen twice against the test backend. The first call with an unknown
 * social id creates an account from the given profile and signs in. The second, after logout,
 * signs straight into that same account.
 */
package com.brarovel.gotoshop.app.activity.auth;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: a social id with no account is signed up with its profile, then signed in; the next time it signs in at once. */
public class LoginActivitySocialTest extends AppTestBase {
  private static User profile(String email, String name) {
    User user = new User();
    user.setEmail(email);
    user.setName(name);
    return user;
  }

  @Test public void unknownSocialIdIsRegisteredThenSignedIn() {
    LoginActivity first = launch(LoginActivity.class);
    first.signInSocial("vk", "vk-501", "token-a", profile("marta@example.com", "Marta"));
    waitUntil("sign-up and sign-in", first::isFinishing);
    assertTrue(GlobalIntent.isAuth());
    assertEquals("Marta", GlobalIntent.getUser().getName());
    // The site id is kept so the second login can be shown to land on the same account.
    String martaId = GlobalIntent.getSiteId();

    GlobalIntent.logout(getApplication());
    LoginActivity second = launch(LoginActivity.class);
    // This profile has another email and name, and the assertions below show that for a known id
    // it is ignored and the stored name stays.
    second.signInSocial("vk", "vk-501", "token-b", profile("other@example.com", "Other"));
    waitUntil("sign-in", second::isFinishing);
    assertEquals(martaId, GlobalIntent.getSiteId());
    assertEquals("Marta", GlobalIntent.getUser().getName());
    assertEquals("vk-501", GlobalIntent.getSocialId());
  }
}
