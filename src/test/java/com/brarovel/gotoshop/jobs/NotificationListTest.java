/*
 * Checks the notifications screen two ways: a signed-in user reaches it through the shops screen's
 * navigation drawer and sees their notices, while a guest who opens it directly gets an empty list
 * and the not-found view. Each test starts from NotifSteps.freshDevice, so the city is set and no
 * user settings carry over. The drawer test then signs in and stores the user's settings before
 * launching. fromDrawer and follow turn the drawer tap into the activity it started.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static com.brarovel.gotoshop.jobs.NotifSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J14: the notifications list, opened from the drawer. */
public class NotificationListTest extends AppTestBase {
  @Before public void device() {
    NotifSteps.freshDevice();
  }

  @Test public void drawerOpensTheUsersNoticesNewestFirst() throws Exception {
    NotifSteps.signIn("user@example.com", "secret12");
    Activity list = fromDrawer(launch(ShopsActivity.class), R.id.nav_notification);
    assertEquals(NotificationActivity.class, list.getClass());
    RecyclerView rows = list.findViewById(R.id.recyclerView);
    // The list fills from the server asynchronously, so the test polls until exactly three rows
    // are bound before it checks their order by index.
    waitUntil("three notices", () -> rows.getChildCount() == 3);
    // the comment answer first, in its own layout; then the two discount notices
    assertNotNull(withText(rows.getChildAt(0), "Petro answered your comment"));
    assertNotNull(withText(rows.getChildAt(0), "Was it still in stock in the evening?"));
    assertNotNull(withText(rows.getChildAt(1), "Health days"));
    assertNotNull(withText(rows.getChildAt(2), "Weekend offer"));
    // With rows present, the empty-state view must stay hidden.
    assertEquals(View.GONE, list.findViewById(R.id.not_found).getVisibility());
  }

  @Test public void guestSeesNone() {
    Activity list = launch(NotificationActivity.class);
    // Without sign-in the request is refused, and the screen shows that by revealing not_found.
    // The adapter count is read only after that, so the load has finished.
    waitUntil("the server's refusal", () -> list.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);
    assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
  }

  /** Opens the drawer and taps an item; Robolectric draws no frames, so the closing slide is stepped by hand. */
  private Activity fromDrawer(Activity from, int item) {
    // resetLastSelected is called on the class, so whatever it tracks is shared between tests and
    // is cleared before the tap.
    NavigationActivity.resetLastSelected();
    DrawerLayout drawer = from.findViewById(R.id.drawer_layout);
    // Opened without animation (false), so the drawer is open at once and its menu item can be
    // tapped.
    drawer.openDrawer(GravityCompat.START, false);
    NavigationView nav = from.findViewById(R.id.nav_view);
    nav.getMenu().performIdentifierAction(item, 0);
    // One second of main-looper time lets the work posted by the tap run. computeScroll then moves
    // the drawer's slide forward by hand.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    drawer.computeScroll();
    // Returns the activity the tap started.
    return follow(from);
  }
}
