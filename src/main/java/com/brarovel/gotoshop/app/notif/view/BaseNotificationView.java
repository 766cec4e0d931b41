/*
 * Base for the push views. The constructor fills a NotificationCompat builder with the title,
 * text, small icon and auto-cancel. A subclass's showNotification adds its icon, content intent
 * and extras, then calls show to post the push. All pushes use one channel named after the package
 * and one fixed notification id, so each new push replaces the one on screen, and hide clears it.
 * A tap opens SplashActivity with the click action and the push type as extras.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.SplashActivity;

/**
 * Base push notification view
 */
public abstract class BaseNotificationView<M> {

    //мы используем один слот под все нотификации
    private static final int NOTIFICATION_ID = 1258;

    //push notification extra keys
    public static String ACTION_NOTIFICATION_CLICK = "action.notification.click";

    /**
     * Keys for the extras put on the tap intent; the type extra holds the view's ID, from 1 to 5.
     */
    public static String EXTRA_NOTIFICATION_TYPE = "extra.notification.type";

    public static String EXTRA_NOTIFICATION_PRODUCT_ID = "extra.notification.product.id";

    public static final String EXTRA_NOTIFICATION_SHOP_ID = "extra.notification.shop.id";

    public static String EXTRA_NOTIFICATION_DISCOUNT_ID = "extra.notification.discount.id";

    public static String EXTRA_NOTIFICATION_COMMENT_ID = "extra.notification.comment.id";


    private final NotificationCompat.Builder builder;

    private Context context;
    private String channelId;

    public BaseNotificationView(Context context, String title, String text) {
        this.context = context;
        // The package name serves as the channel id, so every view posts to the same channel.
        channelId = context.getPackageName();

        builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_stat_notification);

        builder.setAutoCancel(true);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Show push notification
     *
     * @param builder Builder
     */
    public void show(NotificationCompat.Builder builder) {
        // Sets a green light that is on for 1 ms and off for 1 ms.
        builder.setLights(Color.GREEN, 1, 1);
        Notification notification = builder.build();
        // defaults is set on the built Notification, adding the system sound and vibration to what
        // the builder set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists does not reset its importance, so
            // repeating this on every push only refreshes the name and description.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);


            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Hide push notification
     *
     * @param context Application context
     */
    public static void hide(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    protected Intent getActionIntent(int type) {
        Intent intent = new Intent(getContext(), SplashActivity.class);

        // CLEAR_TASK together with NEW_TASK replaces any existing task of the app, so a tap always
        // restarts at SplashActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(BaseNotificationView.ACTION_NOTIFICATION_CLICK);
        intent.putExtra(BaseNotificationView.EXTRA_NOTIFICATION_TYPE, type);

        return intent;
    }

    protected PendingIntent getPendingIntent(Intent intent) {
        // Request code 0 and FLAG_UPDATE_CURRENT mean every push shares one PendingIntent. The
        // extras of the latest intent replace earlier ones. Android 12+ requires a mutability flag.
        return PendingIntent.getActivity(getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public abstract void showNotification(final M data);

}
