/*
 * Routes logs and exceptions according to one flag set through init. When DEBUG is off, they go to
 * Firebase Crashlytics; when it is on, messages go to logcat and exceptions to a printed stack
 * trace.
 */
package com.brarovel.gotoshop.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class L {
    /**
     * False until init runs, so anything logged before init goes to Crashlytics.
     */
    private static boolean DEBUG;
    private static final String TAG = "Logger_";
    static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static void init(boolean debug) {
        DEBUG = debug;
    }

    public static void logException(final Throwable throwable) {
        if (!DEBUG) {
            crashlytics.recordException(throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * In debug, logs at error level under L's own tag; the TAG argument is used in neither branch.
     */
    public static void e(String TAG, String message) {
        if (!DEBUG) {
            crashlytics.log(message);
        } else {
            Log.e(L.TAG, message);
        }
    }

    /**
     * In debug, only the stack trace is printed and the message is not written anywhere.
     */
    public static void e(String TAG, String message, Throwable throwable) {
        if (!DEBUG) {
            crashlytics.log(message);
            crashlytics.recordException(throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * Routes like e, so debug messages also appear at error level.
     */
    public static void d(String TAG, String message) {
        if (!DEBUG) {
            crashlytics.log( message);
        } else {
            Log.e(L.TAG, message);
        }
    }

    public static void d(String TAG, String message, Throwable throwable) {
        if (!DEBUG) {
            crashlytics.log(message);
            crashlytics.recordException(throwable);
        } else {
            throwable.printStackTrace();
        }
    }

}
