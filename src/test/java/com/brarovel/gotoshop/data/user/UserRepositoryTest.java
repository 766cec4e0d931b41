/*
 * Signs a user in through the repository with a hashed password and checks the user row is kept in
 * the local database. It reads the user back once GlobalIntent holds the session and proves the
 * token works on the server. It then logs out and checks the row is gone and the token refused. A
 * wrong password gives a 400 error and keeps nothing.
 */
package com.brarovel.gotoshop.data.user;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user: signed in and out through the server, kept locally, its token carrying later requests. */
public class UserRepositoryTest extends AppTestBase {
  private UserDataSource repository;


  @Before public void setUp() {
    repository = App.get().userRepository;
  }

  private Answer<UserWrapper, LinkedTreeMap<String, String>> login(String password) throws IOException {
    // The server's login hash is fetched first; the password's MD5 is joined with it and hashed
    // with MD5 again, so each login makes two server calls.
    String hash = API.INSTANCE.getServiceApi().loadLoginHash().execute().body().getHash();
    Answer<UserWrapper, LinkedTreeMap<String, String>> r = new Answer<>();
    repository.login(new LoginRequestData(LoginProvider.PASSWORD, "user@example.com",
        Hash.md5(Hash.md5(password) + hash), null), r);
    waitUntil("the login", () -> r.done);
    return r;
  }

  private static int storedUsers() {
    try {
      return CompletableFuture.supplyAsync(() -> App.get().getDb().userDao().getAll().size()).get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static int userStatus(String token) throws IOException {
    // Only the HTTP status is returned: 200 while the bearer token is accepted, 401 once the
    // server no longer accepts it.
    return API.INSTANCE.getServiceApi().getUser("1", "Bearer " + token).execute().code();
  }

  @Test public void aLoginIsKeptItsTokenServesAndLogoutEndsIt() throws IOException {
    UserWrapper session = login("secret12").data;
    assertEquals(1, session.getId());
    // The user row is written after the answer arrives, so the count is polled.
    waitUntil("the user kept", () -> storedUsers() == 1);

    // the login handlers put the session into GlobalIntent, from which the user is read back
    GlobalIntent.setSiteId(String.valueOf(session.getId()));
    GlobalIntent.setTokenSite(session.getAccessToken());
    Answer<UserWrapper, String> user = new Answer<>();
    repository.get(user);
    assertEquals(session.getAccessToken(), user.data.getAccessToken());
    assertEquals(200, userStatus(user.data.getAccessToken()));

    Answer<Unit, String> out = new Answer<>();
    repository.logout(out);
    waitUntil("the logout", () -> out.done);
    assertNull(out.error);
    waitUntil("the user dropped", () -> storedUsers() == 0);
    // The old token now gets 401, so logout ends the session on the server as well as dropping the
    // local row.
    assertEquals(401, userStatus(session.getAccessToken()));
  }

  @Test public void aWrongPasswordKeepsNothing() throws IOException {
    Answer<UserWrapper, LinkedTreeMap<String, String>> r = login("wrong-one");
    assertNull(r.data);
    assertEquals(Integer.valueOf(400), r.error.getCode());
    // The error body names the failing field in its description map, here "password".
    assertEquals("invalid_request", r.error.getData().getMessage());
    assertTrue(r.error.getData().getDescription().containsKey("password"));
    // Read at once, the count is already zero, so a failed login writes no user row.
    assertEquals(0, storedUsers());
  }
}
