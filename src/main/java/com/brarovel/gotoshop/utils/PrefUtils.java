/*
 * Reads and writes single SharedPreferences values by type. Each type has overloads that use
 * either the default preferences file or a named file opened with MODE_MULTI_PROCESS. Overloads
 * taking int arguments turn string resource ids into file and key names before delegating. Writes
 * go through getEditor, where a null file name selects the default file, and end with apply, so
 * later reads in this process see the value at once while the disk write runs in the background.
 * Four-argument readers always open the named file, so a value written with a null file name must
 * be read back with the three-argument overload.
 */
package com.brarovel.gotoshop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;

import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unused", "SameParameterValue"})
public class PrefUtils {

    // Log tag for dump.
    public static final String TAG = "PrefUtils_";

    // The default file, the same one that PreferenceManager-based settings screens write to.
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // resName is a string resource id whose text is the file name.
    private static SharedPreferences get(Context context, int resName) {
        return context.getSharedPreferences(context.getString(resName), Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    // Resolves the resource id to a key in the default file; the int overloads throughout pass
    // through context.getString the same way.
    public static void saveLong(Context context, int resName, long value) {
        saveLong(context, context.getString(resName), value);
    }

    public static void saveLong(Context context, String name, long value) {
        saveLong(context, null, name, value);
    }

    public static void saveLong(Context context, final String sharedPrefName, final String name, final long value) {
        SharedPreferences.Editor prefs = getEditor(context, sharedPrefName);
        prefs.putLong(name, value);
        // apply returns no result, so a failed disk write is not reported to the caller.
        prefs.apply();
    }

    // Example: saveLong(context, "k", 5) passes a null file name and lands here, so the value goes
    // to the default file.
    @SuppressWarnings("NullableProblems")
    private static SharedPreferences.Editor getEditor(Context context, String sharedPrefName) {
        return (sharedPrefName == null ? get(context) : get(context, sharedPrefName)).edit();
    }

    public static void saveUri(Context context, final String sharedPrefName, final String name, final Uri uri) {
        // A null uri is stored as a null string, which SharedPreferences treats as removing the
        // key.
        saveString(context, sharedPrefName, name, uri == null ? null : uri.toString());
    }

    public static void saveUri(Context context, final String name, final Uri uri) {
        saveString(context, name, uri == null ? null : uri.toString());
    }

    public static Uri getUri(Context context, String name, Uri defValue) {
        // When the key is missing, defValue's text is parsed back into an equal Uri; an empty
        // stored string yields null even when a default is given.
        String value = getString(context, name, defValue == null ? null : defValue.toString());
        if (!TextUtils.isEmpty(value)) {
            try {
                return Uri.parse(value);
            } catch (Throwable e) {
                // Any throwable from parsing is caught, and null is returned instead of the
                // default.
                L.e(TAG, "Parse Uri ", e);
            }
        }
        return null;
    }

    // Same rules as the default-file overload, applied to the named file.
    public static Uri getUri(Context context, final String sharedPrefName, String name, Uri defValue) {
        String value = getString(context, sharedPrefName, name, defValue == null ? null : defValue.toString());
        if (!TextUtils.isEmpty(value)) {
            try {
                return Uri.parse(value);
            } catch (Throwable e) {
                L.e(TAG, "Parse Uri ", e);
            }
        }
        return null;
    }

    // Looks only at the default file, not at any named file.
    public static boolean contains(Context context, String name) {
        return get(context).contains(name);
    }

    public static long getLong(Context context, int resName, long defaultValue) {
        return getLong(context, context.getString(resName), defaultValue);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        return get(context).getLong(name, defaultValue);
    }

    public static long getLong(Context context, final String sharedPrefName, String name, long defaultValue) {
        return get(context, sharedPrefName).getLong(name, defaultValue);
    }

    // Writes every entry of the resource-named file to the debug log as key: value, between two
    // marker lines.
    public static void dump(Context context, int resName) {
        Map<String, ?> map = get(context, context.getString(resName)).getAll();
        Log.d(TAG, "--------DUMP-------");
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Log.d(TAG, entry.getKey() + ": " + entry.getValue().toString());
        }
        Log.d(TAG, "-------------------");
    }

    // Reads the default file, the counterpart of the two-argument saveStringSet.
    public static Set<String> getStringSet(Context context, String name, Set<String> defValue) {
        return get(context).getStringSet(name, defValue);
    }

    public static Set<String> getStringSet(Context context, int resSharedPrefName, int resName, Set<String> defValue) {
        return getStringSet(context, context.getString(resSharedPrefName), context.getString(resName), defValue);
    }

    // The returned set must not be modified; build a new set before changing it and saving it
    // back.
    public static Set<String> getStringSet(Context context, String sharedPrefName, String name, Set<String> defValue) {
        return get(context, sharedPrefName).getStringSet(name, defValue);
    }


    public static void saveStringSet(Context context, String name, final Set<String> values) {
        saveStringSet(context, null, name, values);
    }

    public static void saveStringSet(Context context, int resSharedPrefName, int resName, final Set<String> values) {
        saveStringSet(context, context.getString(resSharedPrefName), context.getString(resName), values);
    }

    // Passing a null set removes the key, as with putString.
    public static void saveStringSet(Context context, final String sharedPrefName, final String name, Set<String> value) {
        SharedPreferences.Editor prefs = getEditor(context, sharedPrefName);
        prefs.putStringSet(name, value);
        prefs.apply();
    }

    public static void remove(Context context, int resSharedPrefName, int resName) {
        remove(context, context.getString(resSharedPrefName), context.getString(resName));
    }

    // Works only on named files; none of these overloads removes from the default file.
    public static void remove(Context context, final String sharedPrefName, final String name) {
        get(context, sharedPrefName).edit()
                .remove(name)
                .apply();
    }

    public static int getInt(Context context, String name, int defaultValue) {
        return get(context).getInt(name, defaultValue);
    }

    public static int getInt(Context context, int resSharedPrefName, int resName, int defaultValue) {
        return getInt(context, context.getString(resSharedPrefName), context.getString(resName), defaultValue);
    }

    // getInt throws ClassCastException if the key holds a value of another type, such as one saved
    // with saveLong.
    public static int getInt(Context context, final String sharedPrefName, String name, int defaultValue) {
        return get(context, sharedPrefName).getInt(name, defaultValue);
    }

    public static void saveInt(Context context, final String name, int value) {
        saveInt(context, null, name, value);
    }

    public static void saveInt(Context context, int resSharedPrefName, final int resName, int value) {
        saveInt(context, context.getString(resSharedPrefName), context.getString(resName), value);
    }

    public static void saveInt(Context context, final String sharedPrefName, final String name, int value) {
        SharedPreferences.Editor prefs = getEditor(context, sharedPrefName);
        prefs.putInt(name, value);
        prefs.apply();
    }

    public static String getString(Context context, int resName, String defaultValue) {
        return getString(context, context.getString(resName), defaultValue);
    }

    public static String getString(Context context, String name, String defaultValue) {
        return get(context).getString(name, defaultValue);
    }

    public static String getString(Context context, int resSharedPrefName, int resName, String defaultValue) {
        return getString(context, context.getString(resSharedPrefName), context.getString(resName), defaultValue);
    }

    public static String getString(Context context, final String sharedPrefName, String name, String defaultValue) {
        return get(context, sharedPrefName).getString(name, defaultValue);
    }

    public static void saveString(Context context, int resName, String value) {
        saveString(context, context.getString(resName), value);
    }

    public static void saveString(Context context, String name, String value) {
        saveString(context, null, name, value);
    }

    public static void saveString(Context context, int resSharedPrefName, int resName, String value) {
        saveString(context, context.getString(resSharedPrefName), context.getString(resName), value);
    }

    // Every string write funnels into this method, including saveUri, so it decides the file for
    // all of them.
    public static void saveString(Context context, final String sharedPrefName, final String name, String value) {
        SharedPreferences.Editor prefs = getEditor(context, sharedPrefName);
        prefs.putString(name, value);
        prefs.apply();
    }

    public static boolean getBoolean(Context context, int resSharedPrefName, int resName, boolean defaultValue) {
        return getBoolean(context, context.getString(resSharedPrefName), context.getString(resName), defaultValue);
    }

    public static void saveBoolean(Context context, int resSharedPrefName, int resName, boolean value) {
        saveBoolean(context, context.getString(resSharedPrefName), context.getString(resName), value);
    }

    // The three-argument boolean overloads reach here with a null file name and so write to the
    // default file.
    public static void saveBoolean(Context context, final String sharedPrefName, final String name, boolean value) {
        SharedPreferences.Editor prefs = getEditor(context, sharedPrefName);
        prefs.putBoolean(name, value);
        prefs.apply();
    }

    public static void saveBoolean(Context context, int resName, boolean value) {
        saveBoolean(context, null, context.getString(resName), value);
    }

    public static void saveBoolean(Context context, String name, boolean value) {
        saveBoolean(context, null, name, value);
    }

    public static boolean getBoolean(Context context, int resName, boolean defaultValue) {
        return getBoolean(context, context.getString(resName), defaultValue);
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        return get(context).getBoolean(name, defaultValue);
    }

    public static boolean getBoolean(Context context, final String sharedPrefName, String name, boolean defaultValue) {
        return get(context, sharedPrefName).getBoolean(name, defaultValue);
    }

    // Opens the file named by R.string.pref_category_main with the context from App.get(), so
    // callers need no context of their own.
    public static SharedPreferences getMainSharedPreferences() {
        return get(App.get(), R.string.pref_category_main);
    }
}
