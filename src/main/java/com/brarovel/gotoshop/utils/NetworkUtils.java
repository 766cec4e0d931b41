/*
 * Answers questions about the device's current network through ConnectivityManager and
 * TelephonyManager, and passes connectivity broadcasts on to registered listeners. Each query
 * fetches a fresh NetworkInfo and treats a null or disconnected one as no network, reporting
 * TYPE_NONE or false. isConnectionFast combines the active connection type with the radio network
 * type, which getNetworkClass maps to a 2G, 3G or 4G class. Listeners live in a lazily created
 * static set guarded by lock, and they hear nothing until init has registered the receiver.
 */
package com.brarovel.gotoshop.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Permission lint is suppressed, so the app manifest must declare the permissions these
 * ConnectivityManager and TelephonyManager queries require.
 */
@SuppressWarnings("MissingPermission")
public class NetworkUtils {

    /**
     * ConnectivityManager type constants start at zero, so -1 never collides with a real
     * connection type.
     */
    public final static int TYPE_NONE = -1;

    /**
     * The reflective path in getNetworkClass returns the platform's value unchanged, so both paths
     * must share this numbering.
     */
    public final static int NETWORK_CLASS_UNKNOWN = 0;
    public final static int NETWORK_CLASS_2_G = 1;
    public final static int NETWORK_CLASS_3_G = 2;
    public final static int NETWORK_CLASS_4_G = 3;

    /**
     * Stays null until the first add or remove, and the receiver skips notification while it is
     * null; every access goes through lock.
     */
    private static Set<OnNetworkStateChangeListener> networkStateChangeListeners;
    /**
     * The receiver holds this monitor while notifying, so add and remove calls from other threads
     * wait until a round of callbacks ends.
     */
    private static volatile Object lock = new Object();

    private NetworkUtils() {
        throw new AssertionError();
    }
    //------------------------------------------------------------------------------------------

    public static NetworkInfo getInfo(Context context) {
        // Returns null when there is no active network, which every caller below checks before
        // reading the info.
        return ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    /**
     * Example: on Wi-Fi this returns ConnectivityManager.TYPE_WIFI; with no active network, or one
     * still connecting, it returns TYPE_NONE.
     */
    public static int getType(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            return info.getType();
        }
        return TYPE_NONE;
    }

    public static int getType(NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        }
        return TYPE_NONE;
    }

    /**
     * For a mobile connection the subtype is a TelephonyManager network type.
     */
    public static int getSubType(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            return info.getSubtype();
        }
        return TYPE_NONE;
    }

    /**
     * Reads the radio network type straight from TelephonyManager, whether or not mobile data is
     * the active connection.
     */
    public static int getNetworkType(Context context) {
        return ((TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkType();
    }

    //------------------------------------------------------------------------------------------

    public static boolean isConnected(Context context) {
        return getType(context) != TYPE_NONE;
    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return getType(networkInfo) != TYPE_NONE;
    }

    public static boolean isWifiConnection(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnection(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnectionFast(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile counts as fast only for the 3G and 4G classes: LTE maps to 4G and
                    // returns true, while EDGE maps to 2G and returns false.
                    int networkClass = getNetworkClass(getNetworkType(context));
                    return networkClass == NETWORK_CLASS_3_G
                            || networkClass == NETWORK_CLASS_4_G;
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                case ConnectivityManager.TYPE_ETHERNET:
                    return true;
                // Any other connected type, such as Bluetooth or VPN, is treated as slow.
                default:
                    return false;
            }
        }
        return false;
    }

    //------------------------------------------------------------------------------------------

    @SuppressWarnings("NullableProblems")
    private static int getNetworkClassReflect(int networkType)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looks up the hidden static TelephonyManager method by name; when it is missing or
        // blocked, the exception propagates to getNetworkClass.
        Method getNetworkClass = TelephonyManager.class.getDeclaredMethod("getNetworkClass", int.class);
        if (!getNetworkClass.isAccessible()) {
            getNetworkClass.setAccessible(true);
        }
        // A null receiver works because the method is static.
        return (int) getNetworkClass.invoke(null, networkType);
    }

    // Uses the hidden TelephonyManager method when available, otherwise a local mapping
    public static int getNetworkClass(int networkType) {
        // Any failure of the reflective lookup or call is swallowed, and the local mapping below
        // decides instead.
        try {
            return getNetworkClassReflect(networkType);
        } catch (Exception ignored) {
        }
        // Unlisted types, including NETWORK_TYPE_UNKNOWN, fall to NETWORK_CLASS_UNKNOWN, which
        // isConnectionFast treats as slow.
        switch (networkType) {
            // 2G
            case TelephonyManager.NETWORK_TYPE_EDGE:              // 2
            case TelephonyManager.NETWORK_TYPE_GPRS:              // 1
            case TelephonyManager.NETWORK_TYPE_CDMA:              // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT:             // 7
            case TelephonyManager.NETWORK_TYPE_IDEN:              // 11
            case TelephonyManager.NETWORK_TYPE_GSM:               // 16
                return NETWORK_CLASS_2_G;
            // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD:             // 14
            case TelephonyManager.NETWORK_TYPE_EVDO_0:            // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A:            // 6
            case TelephonyManager.NETWORK_TYPE_EVDO_B:            // 12
            case TelephonyManager.NETWORK_TYPE_HSDPA:             // 8
            case TelephonyManager.NETWORK_TYPE_HSPA:              // 10
            case TelephonyManager.NETWORK_TYPE_HSPAP:             // 15
            case TelephonyManager.NETWORK_TYPE_HSUPA:             // 9
            case TelephonyManager.NETWORK_TYPE_UMTS:              // 3
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:          // 17
                return NETWORK_CLASS_3_G;
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:               // 13
            case TelephonyManager.NETWORK_TYPE_IWLAN:             // 18
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    //------------------------------------------------------------------------------------------

    public static void addOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        // Creating the set inside the same lock keeps two threads from each creating one and
        // losing a listener.
        synchronized (lock) {
            initOnStateChangeListeners();

            // Backed by a HashSet, so adding the same listener twice keeps one entry, which is
            // notified once per broadcast.
            networkStateChangeListeners.add(listener);
        }
    }


    public static void removeOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        synchronized (lock) {
            initOnStateChangeListeners();

            networkStateChangeListeners.remove(listener);
        }
    }

    private static void initOnStateChangeListeners() {
        if (networkStateChangeListeners == null) {
            networkStateChangeListeners = Collections.synchronizedSet(new HashSet<OnNetworkStateChangeListener>());
        }
    }


    /**
     * Must run for listeners to hear anything, and each call registers another receiver, so a
     * second call delivers every broadcast twice.
     */
    public static void init(Application application) {
        final Context applicationContext = application.getApplicationContext();
        applicationContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        synchronized (lock) {
                            if (networkStateChangeListeners != null) {
                                // Iterating a snapshot lets a listener add or remove itself during
                                // its callback, since the lock is reentrant for this thread.
                                Object[] listeners = networkStateChangeListeners.toArray();
                                for (Object o : listeners) {
                                    // Fresh info is fetched for each listener rather than read
                                    // from the intent; it is null when no network is active.
                                    if (o != null) {
                                        ((OnNetworkStateChangeListener) o)
                                                .onNetworkChanger(NetworkUtils.getInfo(applicationContext));
                                    }
                                }
                            }
                        }
                    }
                },
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //------------------------------------------------------------------------------------------

    public interface OnNetworkStateChangeListener {
        /**
         * Called on the thread that delivers the connectivity broadcast, normally the main thread,
         * with the current active NetworkInfo or null.
         */
        void onNetworkChanger(NetworkInfo info);
    }
}
