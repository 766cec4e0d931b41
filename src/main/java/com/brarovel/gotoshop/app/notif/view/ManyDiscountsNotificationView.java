/*
 * Builds the push for several discounts: the launcher icon as the large icon, the model's discount
 * count as the badge number, and a tap intent carrying only the type. No image is fetched, so the
 * push is shown at once on the calling thread.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsNotificationModel;

/**
 * push notification view
 */
public class ManyDiscountsNotificationView extends BaseNotificationView<ManyDiscountsNotificationModel> {
    public static final int ID = 2;

    public ManyDiscountsNotificationView(Context context, String title, String text) {
        super(context, title, text);
    }

    @Override
    public void showNotification(ManyDiscountsNotificationModel data) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = getBuilder();

        // data must not be null; getDiscounts() supplies the number shown with the push.
        builder.setLargeIcon(largeIcon).setNumber(data.getDiscounts());//показывем число

        builder.setContentIntent(getPendingIntent(getActionIntent(ID)));
        builder.setAutoCancel(true);//скрываем после нажатия
        show(builder);
    }
}
