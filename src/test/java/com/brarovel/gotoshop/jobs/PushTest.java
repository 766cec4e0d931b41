/*
 * Feeds data messages straight into MyFirebaseMessagingService, then checks what the notification
 * manager holds and where a tap leads. push and receive build a RemoteMessage from type, title,
 * body and content data and call onMessageReceived on a newly set-up service. notifications and
 * shown read the shadow notification manager, and shown also requires exactly one. A tap is
 * replayed by launching SplashActivity with the intent saved in the notification's content
 * PendingIntent, so routing is checked from the splash onward.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.notif.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: a push shown as a notification; a tap on it routes through the splash. */
public class PushTest extends AppTestBase {
  @Before public void device() {
    NotifSteps.freshDevice();
  }

  @Test public void commentAnswerTapOpensTheDiscountThroughTheSplash() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    push("5", "Unread comments", "");
    push("4", "Petro answered your comment", "{\"product_id\":101,\"comment_id\":2,\"user_photo_url\":\"\"}");
    Notification answer = shown(); // the one slot holds the latest push
    assertEquals("Petro answered your comment", answer.extras.getString(Notification.EXTRA_TITLE));

    Activity splash = launch(SplashActivity.class, shadowOf(answer.contentIntent).getSavedIntent());
    // Opening through the notification leaves none shown.
    assertTrue(notifications().isEmpty());
    Intent[] next = new Intent[1];
    // The array cell lets the lambda keep the intent it polled for, because the splash starts the
    // detail screen asynchronously.
    waitUntil("the discount's screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
    assertEquals(ProductDetailActivity.class.getName(), next[0].getComponent().getClassName());
    // Ids from the content JSON reach the detail screen: product 101 as a serialized Product, and
    // comment 2 as a long that would read -1 if absent.
    assertEquals(101, ((Product) next[0].getSerializableExtra("extras.key.product")).getId());
    assertEquals(2, next[0].getLongExtra("extras.key.comment.id", -1));
  }

  @Test public void discountsPushTapOpensTheNotices() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    push("2", "5 new discounts", "{\"discounts\":5}");
    Notification discounts = shown();
    // The discounts count in the content, 5, becomes the notification's number.
    assertEquals(5, discounts.number);
    Activity splash = launch(SplashActivity.class, shadowOf(discounts.contentIntent).getSavedIntent());
    assertEquals(NotificationActivity.class, follow(splash).getClass());
  }

  @Test public void signedOutDeviceShowsNoPush() {
    // Without sign-in, even a complete answer push shows nothing. The looper is idled first so any
    // posted work runs before the check.
    push("4", "Petro answered your comment", "{\"product_id\":101,\"comment_id\":2}");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(notifications().isEmpty());
  }

  @Test public void aPushWithNoTypeOrAnEmptyOneFallsBackWithoutACrash() throws IOException {
    NotifSteps.signIn("user@example.com", "secret12");
    // A one-discount content with image and shop URLs. The first message has no type key and the
    // second an empty one; the test passes as long as neither throws.
    String discount = "{\"discount_id\":7,\"product_img\":{\"src\":\"https://tech.example/a5\",\"w\":10,\"h\":10},"
        + "\"shop_img_url\":\"https://tech.example/a5\"}";
    receive(Map.of("title", "Sale", "body", "Open to see it", "content", discount)); // threw before the one-discount view
    receive(Map.of("type", "", "title", "Sale", "body", "Open to see it", "content", discount));
  }

  private static void push(String type, String title, String content) {
    // The body is fixed; only type, title and content vary between tests.
    receive(Map.of("type", type, "title", title, "body", "Open to see it", "content", content));
  }

  private static void receive(Map<String, String> data) {
    // A new service for each message, created through Robolectric so its onCreate runs before the
    // message arrives.
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
  }

  private static List<Notification> notifications() {
    return shadowOf((NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  private static Notification shown() {
    List<Notification> all = notifications();
    // Fails unless exactly one notification is shown, so an extra or leftover one cannot go
    // unnoticed.
    assertEquals(1, all.size());
    return all.get(0);
  }
}
