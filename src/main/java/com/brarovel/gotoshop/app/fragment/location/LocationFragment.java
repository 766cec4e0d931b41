/*
 * Abstract fragment base that gets the device location through a Google Play services client and
 * reports new fixes to subclasses through locationUpdated. onCreate builds the client. onResume
 * calls requestGPSSettings when permission, location services and the near-shops preference allow
 * it, and onConnected does the same once the client connects. requestGPSSettings first makes sure
 * a location permission is held, then either checks the location settings and asks for updates or
 * starts connecting. onLocationChanged stores the fix globally and disconnects, so each connection
 * yields one fix. The permission result, the settings-screen result and a local broadcast
 * registered between onStart and onStop all lead back into this path, and onStop and turnOffGPS
 * disconnect.
 */
package com.brarovel.gotoshop.app.fragment.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;
import com.brarovel.gotoshop.app.fragment.LocateMeButtonCompletionHandler;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PlayServicesUtils;

/**
 * Base class for fragments which use google play location services.
 */
public abstract class LocationFragment extends Fragment implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Includes the subclass's simple name, so log lines show which concrete fragment wrote them.
     */
    private final String TAG = "LocationFragment: " + this.getClass().getSimpleName();

    /**
     * Request code for the app settings screen opened when both permissions are blocked; its
     * result calls requestGPSSettings again with dialogs off.
     */
    private static final int REQUEST_ID_SETTING_PERMISSION = 1041;
    /**
     * Request code passed to startResolutionForResult when checkGPS finds that the location
     * settings need changing.
     */
    public static final int REQUEST_ID_LOCATION = 1040;

    /**
     * Local broadcast action this fragment listens for between onStart and onStop;
     * EXTRA_KEY_LOCATION_GRANTED tells whether the user agreed.
     */
    public static String ACTION_CHANGED_LOCATION_SETTINGS = "action.location.settings.changed";
    public static final String EXTRA_KEY_LOCATION_GRANTED = "extra.key.location.granted";

    // location services initialization
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private GoogleApiClient googleApiClient;
    /**
     * Replaced by a fresh default request each time checkGPS or requestGPSSettings runs.
     */
    private LocationRequest mLocationRequest;
    /**
     * Last fix received in onLocationChanged, kept for subclasses.
     */
    protected Location location;

    // Constructor
    public LocationFragment() {
        super();
    }

    /**
     * Method that is called when the location status changes
     */
    protected void locationStateChanged() {
        Log.d(TAG, "locationStateChanged: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayServicesUtils.checkGooglePlayServices(getActivity());
        // Built once per instance with this fragment as both connection listeners, which onDestroy
        // unregisters.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
        }
    }

    /**
     * Turn the GPS on
     *
     * @param reconnect     - подключить gps-сервис (переподключить, если уже подключен) или ничего не делать
     * @param askRequestGPS - подключать, даже если показ ближайших магазинов выключен
     */
    protected void turnOnGPS(boolean reconnect, boolean askRequestGPS, LocateMeButtonCompletionHandler locateMeButtonCompletionHandler) {
        // Returns early when the fragment is detached, or when the caller did not force the
        // request and the near-shops preference is off. It also returns when no location
        // permission is held, after disconnecting the client. Only with reconnect set does it
        // connect, or reconnect an already connected client. The handler runs right after the
        // connect call starts, not when the connection completes, and does not run when the client
        // is null.
        Log.d(TAG, "turnOnGPS: ");
        if (!isAdded()) {
            return;
        }

        if (!askRequestGPS && !isNearShopsEnabled()) {
            return;
        }

        boolean requestPermission = isLocationPermissionGranted();
        if (!requestPermission) {
            Log.d(TAG, "turnOnGPS: requestPermission = false");
            turnOffGPS();
            return;
        }

        if (reconnect) {
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    Log.d(TAG, "turnOnGPS: reconnect");
                    googleApiClient.reconnect();
                } else {
                    Log.d(TAG, "turnOnGPS: connect");
                    googleApiClient.connect();
                }
                if (locateMeButtonCompletionHandler != null) {
                    locateMeButtonCompletionHandler.handle();
                }
            }
        }
    }

    /**
     * Turn the GPS off
     */
    public void turnOffGPS() {
        // Disconnecting ends pending location updates; a detached fragment does nothing here.
        if (!isAdded()) {
            return;
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected: " + bundle);
        // Every successful connection goes straight to requestGPSSettings with dialogs allowed.
        requestGPSSettings(true, null);
    }

    /**
     *  Request settings GPS
     */
    public void requestGPSSettings(boolean askRequestGPS, LocateMeButtonCompletionHandler locateMeButtonCompletionHandler) {
        // request permissions
        final boolean granted = requestPermission(askRequestGPS);
        Log.d(TAG, "requestGPSSettings: " + askRequestGPS + ", granted: " + granted);
        // Without permission, requestPermission has already shown the prompt or opened the
        // settings screen, so this call stops. The outcome comes back through
        // onRequestPermissionsResult or onActivityResult.
        if (granted) {
            // if google api client connected - check gps settings and start update locatin
            if (googleApiClient != null && googleApiClient.isConnected()) {
                // checkGPS answers asynchronously and may request updates again on success; the
                // request made here starts right away with a fresh default request.
                checkGPS(askRequestGPS);
                mLocationRequest = LocationRequest.create();
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            }
            // if not connected - trying to connect
            else {
                // When the client is not connected, connecting is forced, and onConnected then
                // calls this method again.
                turnOnGPS(true, askRequestGPS, locateMeButtonCompletionHandler);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All four conditions must hold; otherwise resuming starts no location request.
        if (isLocationPermissionGranted() && googleApiClient != null && LocationHelper.isLocationServicesAvailable(getActivity()) && LocationHelper.isNearShopsEnabled(getActivity())) {
            requestGPSSettings(true, null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isAdded()) {
            return;
        }
        Log.d(TAG, "onLocationChanged: ");
        // The previous global fix is read before it is overwritten, so the change check below
        // compares against it.
        this.location = location;
        Location previous = GlobalIntent.getLocation();
        GlobalIntent.setLocation(location);
        if (googleApiClient != null) {
            if (isAdded()) {
                // If permission was lost while attached, the method returns with the client still
                // connected and reports nothing.
                if (!isLocationPermissionGranted()) {
                    return;
                }
            }
            // Disconnecting after the first fix means each connect delivers one update; the next
            // fix needs another connect.
            googleApiClient.disconnect();
            Log.d(TAG, "onLocationChanged: disconnect");

            // locationUpdated runs only for a non-null fix that differs from the previous global
            // one by Location.equals.
            if (location != null && !location.equals(previous)) {
                locationUpdated(location);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult.toString());
    }

    /**
     * Method that is called when the user requests location services to be turned on and agree to the dialog box.
     *
     * @param granted - true just if all granted
     */
    protected void onRequestLocationDialogUserGranted(boolean granted) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts sent while the fragment is
        // stopped are not received.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, new IntentFilter(ACTION_CHANGED_LOCATION_SETTINGS));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as denied.
            final boolean granted = intent.getBooleanExtra(EXTRA_KEY_LOCATION_GRANTED, false);
            Log.d(TAG, "onReceive: granted = " + granted);
            onRequestLocationDialogUserGranted(granted);
            // On grant it requests updates without further dialogs; on denial it disconnects.
            // Subclasses hear of either outcome through locationStateChanged.
            if (granted) {
                requestGPSSettings(false, null);
                locationStateChanged();
            } else {
                turnOffGPS();
                locationStateChanged();
            }
        }
    };

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
        // Stopping also disconnects, so no updates arrive while the fragment is stopped.
        turnOffGPS();
        super.onStop();
    }

    /**
     * Method location handling
     *
     * @param loc - New location
     */
    protected abstract void locationUpdated(Location loc);


    /**
     * Request the necessary permissions to work with location
     *
     * @param showDialog - показывать ли диалог, в случае отсутсвия разрешения
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestPermission(boolean showDialog) {
        // Below Android M, permissions are granted at install time, so this returns true.
        // Otherwise, when no location permission is held, it opens the app details settings screen
        // if dialogs are allowed, both permissions are blocked and a request was made before. In
        // every other case it shows the system permission prompt and records that a request was
        // made. Both branches return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "requestPermission: ");
            boolean hasPermission = isLocationPermissionGranted();
            if (!hasPermission) {
                if (showDialog && isLocationPermissionBlocked() && LocationHelper.isPermissionRequested(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.brarovel.skidkaonline"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Toast.makeText(getActivity(), R.string.app_location_setting_permission_request, Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, REQUEST_ID_SETTING_PERMISSION);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                    LocationHelper.setPermissionRequested(getActivity(), true);
                }
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Succeeds when either of the two requested permissions is granted, matching
                // isLocationPermissionGranted. An empty result array, as when the prompt is
                // dismissed, counts as denied.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    requestGPSSettings(true, null);
                    locationStateChanged();
                } else {
                    turnOffGPS();
                    locationStateChanged();
                }
            }
        }
    }

    /**
     * Checks the location settings and, if they are satisfied, starts location updates.
     *
     * @param showResolution - можно сразу запустить запрос на включение GPS(там есть диалоговое окно) или нет
     */
    private void checkGPS(final boolean showResolution) {
        Log.d(TAG, "checkGPS:  " + showResolution);
        mLocationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // setAlwaysShow(true) asks Play services to always offer the resolution dialog when the
        // settings need changing.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            // Results that arrive after the fragment is detached are ignored.
            if (isAdded()) {
                Log.d(TAG, "checkGPS: onResult: " + settingsResult.getStatus().toString());
                Status status = settingsResult.getStatus();
                switch (status.getStatusCode()) {
                    // On SUCCESS, updates are requested only if the client is still connected and,
                    // on M and later, at least one location permission is still held.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.d(TAG, "checkGPS: onResult: SUCCESS");
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            if (isAdded()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ActivityCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.ACCESS_FINE_LOCATION) !=
                                            PackageManager.PERMISSION_GRANTED
                                            && ActivityCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                            }
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                        }
                        break;
                    // With showResolution, the system dialog is started under REQUEST_ID_LOCATION.
                    // Without it, subclasses are only told through locationStateChanged, and only
                    // when near shops are enabled.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.d(TAG, "checkGPS: onResult: RESOLUTION_REQUIRED");
                        if (showResolution) {
                            if (status != null) {
                                try {
                                    status.startResolutionForResult(getActivity(), REQUEST_ID_LOCATION);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                            }
                        } else if (LocationHelper.isNearShopsEnabled(getContext())) {
                            locationStateChanged();
                        }
                        break;
                    // This status is only logged and starts nothing.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.d(TAG, "checkGPS: onResult: SETTINGS_CHANGE_UNAVAILABLE");
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings screen is handled. It retries with dialogs off, so if
        // permission is still missing, the system prompt appears instead of the settings screen.
        switch (requestCode) {
            case REQUEST_ID_SETTING_PERMISSION:
                requestGPSSettings(false, null);
                break;
        }
    }

    protected boolean isNearShopsEnabled() {
        return LocationHelper.isNearShopsEnabled(getActivity());
    }

    /**
     * Either the coarse or the fine permission is enough. A detached fragment reports false, and
     * an attached one below M reports true.
     */
    public boolean isLocationPermissionGranted() {
        if (!isAdded()) {
            return false;
        }
        final FragmentActivity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int coarseStatus = BaseProgressActivity.getPermissionStatus(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            final int fineStatus = BaseProgressActivity.getPermissionStatus(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            return isGranted(coarseStatus) || isGranted(fineStatus);
        } else {
            return true;
        }
    }

    protected boolean isGranted(int permissionStatus) {
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Counts as blocked only when both permissions have the BLOCKED status from
     * BaseProgressActivity; this is always false below M.
     */
    public boolean isLocationPermissionBlocked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int coarseStatus = BaseProgressActivity.getPermissionStatus(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            final int fineStatus = BaseProgressActivity.getPermissionStatus(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            return isBlocked(coarseStatus) && isBlocked(fineStatus);
        }
        return false;
    }

    protected boolean isBlocked(int permissionStatus) {
        return permissionStatus == BaseProgressActivity.BLOCKED;
    }

}
