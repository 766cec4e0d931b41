/*
 * Checks Google Play services on the device and shows the library's error dialog when the check
 * fails; true means a dialog was shown, and cancelling it finishes the activity.
 */
package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {

    public static boolean checkGooglePlayServices(final Activity activity) {

        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        Dialog dialog = googleAPI.getErrorDialog(activity, result, 1001,
                dialog1 -> activity.finish());

        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }
}
