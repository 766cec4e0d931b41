/*
 * Base for Robolectric tests that run the app against BackendStub in the same process. The stub
 * starts once per test class on a port the system picks, its URL goes into the gotoshop.base.url
 * property, and API is reset after that; before each test the API, the login and the chosen city
 * are reset again. launch records each activity so closeScreens can tear it down, follow opens
 * what a screen started, and waitUntil runs the main looper while other threads work.
 */
package com.brarovel.gotoshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.stub.BackendStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started in process on a free port and reached
 * through the app's URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected static BackendStub backend;
  private final List<ActivityController<?>> controllers = new ArrayList<>();

  @BeforeClass public static void startBackend() throws Exception {
    backend = BackendStub.start(0);
    System.setProperty("gotoshop.base.url", backend.url());
    API.INSTANCE.reset();
  }

  @AfterClass public static void stopBackend() {
    backend.stop();
  }

  @Before public void resetSession() {
    API.INSTANCE.reset();
    GlobalIntent.logout(App.get());
    GlobalIntent.clearCity();
  }

  @After public void closeScreens() {
    for (ActivityController<?> c : controllers) {
      try {
        // A failure on one screen is ignored so the remaining ones still close.
        c.pause().stop().destroy();
      } catch (RuntimeException ignored) {
        // already finished
      }
    }
  }

  /** Runs the main looper until the condition holds (network and database work runs on other threads). */
  protected static void waitUntil(String what, BooleanSupplier condition) {
    // Fifteen seconds in all, with an idle and a 10 ms sleep per round, so a condition that holds
    // after 2 s ends the loop after at most about 200 rounds.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A last idle runs main-thread work posted as the condition came true, before the caller goes
    // on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected <T extends Activity> T launch(Class<T> type, Intent intent) {
    ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
    controllers.add(c);
    return c.get();
  }

  protected <T extends Activity> T launch(Class<T> type) {
    return launch(type, new Intent(App.get(), type));
  }

  /** Waits for the screen that {@code from} starts, and opens it the way the system would. */
  protected Activity follow(Activity from) {
    // One-element array so the lambda can store the intent it found, since a lambda captures only
    // effectively final locals.
    Intent[] next = new Intent[1];
    waitUntil("a screen started from " + from.getClass().getSimpleName(),
        () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
    try {
      @SuppressWarnings("unchecked") Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
      return launch(type, next[0]);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Records what a data-layer call answers. */
  public static final class Answer<T, E> implements IDataCallback<T, E> {
    /**
     * done is set after data or error in both callbacks, so a waitUntil on done finds whichever
     * answer came.
     */
    public T data;
    public IBaseError<? extends E> error;
    public boolean done;

    @Override public void onSuccess(T data) {
      this.data = data;
      done = true;
    }

    @Override public void onError(IBaseError<? extends E> error) {
      this.error = error;
      done = true;
    }
  }

  protected static App getApplication() {
    return (App) RuntimeEnvironment.getApplication();
  }

  protected static <T> T notNull(T value) {
    assertNotNull(value);
    return value;
  }
}
