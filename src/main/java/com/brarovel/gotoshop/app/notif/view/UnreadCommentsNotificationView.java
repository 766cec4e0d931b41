/*
 * Builds the unread-comments push, which needs no model: the launcher icon and a tap intent
 * carrying only type 5, shown at once on the calling thread.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.brarovel.gotoshop.R;

/**
 * push notification view
 */
public class UnreadCommentsNotificationView extends BaseNotificationView<Void> {

    public static final int ID = 5;

    public UnreadCommentsNotificationView(Context context, String title, String text) {
        super(context, title, text);
    }

    @Override
    public void showNotification(Void o) {
        final NotificationCompat.Builder builder = getBuilder();

        builder.setContentIntent(getPendingIntent(getActionIntent(ID)));

        builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.ic_launcher));

        show(builder);
    }
}
