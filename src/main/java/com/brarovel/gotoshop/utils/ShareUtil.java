package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.R;

/**
 * Hands text to other apps: a share sheet for a message, a mail app for feedback.
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil_";

    public static void shareMessage(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens a mail app with a feedback subject naming the app and its version.
     */
    public static void sendEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "sendEmail: no mail app", e);
        }
    }
}
