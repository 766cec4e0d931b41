package com.brarovel.gotoshop.app.fragment.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.utils.PrefUtils;

/**
 * Helper class for working with location services
 *
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    /**
     * Check whether to show the shops on the map
     *
     * @param context
     * @return true - если показывать, false - если нет.
     */
    public static boolean isNearShopsEnabled(Context context) {
        // The resource default applies until the user has saved a value.
        return PrefUtils.getBoolean(context, R.string.pref_key_show_near_shops, context.getResources().getBoolean(R.bool.default_show_near_shops_settings));
    }

    /**
     * Check whether you want to add a view to request location services
     *
     * @param context
     * @return true - need to add a view, false - no need to add  view.
     */
    public static boolean isAddLocationRequestView(Context context) {
        // A request view is needed only when location can't be used but the user wants nearby
        // shops.
        return !isLocationServicesAvailable(context) && isNearShopsEnabled(context);
    }


    /**
     * Check the availability of location services
     *
     * @param context
     * @return true - available, false - inaccessible
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLocationServicesAvailable(Context context) {
        int locationMode = 0;
        int coarsePermission = PackageManager.PERMISSION_GRANTED;
        int finePermission = PackageManager.PERMISSION_GRANTED;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
                // so location is treated as off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            boolean statusLocationAllow = locationMode != Settings.Secure.LOCATION_MODE_OFF;

            coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

            // Availability needs both location mode on and coarse or fine permission.
            return statusLocationAllow && (coarsePermission == PackageManager.PERMISSION_GRANTED || finePermission == PackageManager.PERMISSION_GRANTED);

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, any allowed provider counts, and permissions are not checked.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static boolean isPermissionRequested(Context context) {
        // False until the first permission request has been recorded.
        return PrefUtils.getBoolean(context, R.string.pref_key_location_permission_requested, false);
    }

    public static void setPermissionRequested(Context context, boolean requested) {
        PrefUtils.saveBoolean(context, R.string.pref_key_location_permission_requested, requested);
    }
}
