/*
 * Keeps one process-wide UserSetting loaded from SharedPreferences through PrefUtils and writes
 * back only the values that changed. getInstance creates the instance under a class lock, and the
 * constructor reads the language, the old-note flag and the do-not-disturb window. save compares
 * each current value with what is stored, writes any difference and reports it to an optional
 * listener with the key's string resource id. clear removes the stored keys and drops the
 * instance, so the next getInstance reloads.
 */
package com.brarovel.gotoshop.api.model.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.Config;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.SimpleTimeKt;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.Locale;

public class UserSettingManager {
    private static final String TAG = "UserSettingManager";

    public interface Predicate<T> {
        boolean isValid(T value);
    }

    public interface OnSettingChangedListener<T> {
        void onChanged(int key, T value);
    }

    /**
     * Takes the locale from GlobalIntent.loadLocale and, if the app resources currently use a
     * different language, updates the resource configuration to that locale as a side effect. It
     * returns "UK" only when Config.isDifferentLangSupported is on and the locale's language
     * equals "uk" ignoring case; in every other case it returns "RU".
     */
    public static String getSystemDefaultLanguage(Context context) {
        Locale locale = GlobalIntent.loadLocale(context);

        Resources sysRes = context.getResources();
        Locale sysLanguage = sysRes.getConfiguration().locale;
        String language = locale.getLanguage();

        // For example, a saved locale "uk" while resources show "ru" switches the resource
        // configuration to "uk" before the method returns.
        if (!sysLanguage.getLanguage().equals(locale.getLanguage())) {
            Configuration conf = new Configuration();
            conf.locale = locale;

            Resources resources = context.getResources();
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        }

        if (Config.isDifferentLangSupported) {
            if (language.equalsIgnoreCase(UserSetting.LANG_UK)) {
                return UserSetting.LANG_UK;
            }
        }

        return UserSetting.LANG_RU;
    }

    /**
     * Use this method to lazy initialize instance of {@link UserSettingManager} and load setting data stored in {@link android.content.SharedPreferences}
     *
     * @param context application context
     * @return singleton instance of {@link UserSettingManager}
     */
    public static UserSettingManager getInstance(Context context) {
        // The null check and the creation sit in the same lock, so two threads calling at once
        // cannot each build an instance.
        synchronized (UserSettingManager.class) {
            if (userSettingManager == null) {
                userSettingManager = new UserSettingManager(context);
            }
        }

        return userSettingManager;
    }

    private static void saveLang(Context context, @UserSetting.SupportedLanguage String language) {
        PrefUtils.saveString(context, R.string.pref_category_main, R.string.pref_key_language, language);
    }

    @UserSetting.SupportedLanguage
    private static String loadLang(Context context) {
        // The fallback argument is evaluated before the lookup, so getSystemDefaultLanguage runs,
        // along with any resource update it makes, even when a language is already stored.
        String lang = PrefUtils.getString(
                context,
                R.string.pref_category_main,
                R.string.pref_key_language,
                getSystemDefaultLanguage(context)
        );

        // A stored value of "default" means follow the system, and it is resolved again on every
        // call.
        if ("default".equals(lang))
            return getSystemDefaultLanguage(context);

        // Uppercasing makes a stored "uk" compare equal to the "UK" constant in save.
        return lang.toUpperCase();
    }

    @Nullable
    public static String getLowCaseLang(Context context) {
        // Returns a lowercase code only when several languages are enabled, so "UK" becomes "uk";
        // otherwise it returns null.
        if (Config.isDifferentLangSupported) {
            String lang = UserSettingManager.getInstance(context).getUserSetting().getLang();
            return lang != null ? lang.toLowerCase() : null;
        }

        return null;
    }

    private static UserSettingManager userSettingManager;

    private volatile UserSetting userSetting;

    private UserSettingManager(Context context) {
        userSetting = new UserSetting();

        // A new UserSetting has no language, so this branch always runs here and loads the saved
        // or system language.
        if (this.userSetting.getLang() == null)
            this.userSetting.setLang(loadLang(context));

        this.userSetting.setDeleteOldNotes(PrefUtils.getInt(context, R.string.pref_category_user_setting,
                R.string.pref_key_delete_old_notes, UserSetting.NOT_DELETE_OLD_NOTES));

        // An unset key passes null to toSimpleTime, and if that yields null, the setter falls back
        // to the default window end.
        this.userSetting.setAppDontNotifyFrom(SimpleTimeKt.toSimpleTime(PrefUtils.getString(context, R.string.pref_category_user_setting,
                R.string.pref_key_setup_notification_not_disturb_from, null)));

        this.userSetting.setAppDontNotifyTo(SimpleTimeKt.toSimpleTime(PrefUtils.getString(context, R.string.pref_category_user_setting,
                R.string.pref_key_setup_notification_not_disturb_to, null)));
    }

    private void throw_BeforeInitCalled() {
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        // Only a non-empty language and a non-negative delete flag are copied, so an incoming
        // object with blanks does not erase current values, and both window ends are always
        // copied.
        String locale = userSetting.getLang();
        if (!TextUtils.isEmpty(locale)) {
            this.userSetting.setLang(locale);
        }

        int deleteOldNotes = userSetting.getDeleteOldNotes();
        if (deleteOldNotes >= 0) {
            this.userSetting.setDeleteOldNotes(deleteOldNotes);
        }

        this.userSetting.setAppDontNotifyFrom(userSetting.getAppDontNotifyFrom());
        this.userSetting.setAppDontNotifyTo(userSetting.getAppDontNotifyTo());
    }

    /**
     * Save user settings to {@link android.content.SharedPreferences}
     *
     * @param context  application context
     * @param listener is called when a setting changes
     */
    public void save(Context context, OnSettingChangedListener listener) {
        throw_BeforeInitCalled();

        // Without a context or a loaded setting, save does nothing, and no listener call is made.
        if (context == null || this.userSetting == null)
            return;

        @UserSetting.SupportedLanguage String locale = this.userSetting.getLang();
        // Comparing against loadLang resolves a stored "default" first, so if the system language
        // is already "RU", saving "RU" writes nothing.
        if (locale != null && !loadLang(context).equals(locale)) {
            saveLang(context, locale);
            if (listener != null)
                listener.onChanged(R.string.pref_key_language, locale);
        }

        // The int is boxed to pass through the raw Predicate and cast back, and the predicate
        // rejects negative values.
        checkSettingValue(context, this.userSetting.getDeleteOldNotes(), R.string.pref_category_user_setting,
                R.string.pref_key_delete_old_notes, listener, value -> (int) value >= 0);
        // The getters never return null, so these non-null checks pass for any stored window.
        checkSettingValue(context, this.userSetting.getAppDontNotifyFrom().toString(), R.string.pref_category_user_setting,
                R.string.pref_key_setup_notification_not_disturb_from, listener, value -> value != null);
        checkSettingValue(context, this.userSetting.getAppDontNotifyTo().toString(), R.string.pref_category_user_setting,
                R.string.pref_key_setup_notification_not_disturb_to, listener, value -> value != null);
    }

    public void clear(Context context) {
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_language);
        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_delete_old_notes);
        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_from);
        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_to);

        // Only the shared instance is dropped, and a UserSetting a caller already holds keeps its
        // values while the next getInstance reads fresh from the now-empty preferences.
        userSettingManager = null;
    }

    private void checkSettingValue(Context context, int value, int category, int key, OnSettingChangedListener listener, Predicate predicate) {
        if (predicate.isValid(value)) {
            // Integer.MIN_VALUE marks a missing key, so it never equals a valid non-negative
            // value: with nothing stored and a value of 1, the value is saved and the listener
            // gets the key and 1.
            int v = PrefUtils.getInt(context, category, key, Integer.MIN_VALUE);
            if (v != value) {
                PrefUtils.saveInt(context, category, key, value);
                if (listener != null)
                    listener.onChanged(key, value);
            }
        }
    }

    private void checkSettingValue(Context context, String value, int category, int key, OnSettingChangedListener listener, Predicate predicate) {
        if (predicate.isValid(value)) {
            String s = PrefUtils.getString(context, category, key, null);
            // A missing stored string counts as a change, so the first save always writes it.
            if (s == null || !s.equals(value)) {
                PrefUtils.saveString(context, category, key, value);
                if (listener != null)
                    listener.onChanged(key, value);
            }
        }
    }

    private void checkSettingValue(Context context, boolean value, int category, int key, OnSettingChangedListener listener) {
        // A missing key reads as false, so saving false on an unset key writes nothing and fires
        // no listener.
        boolean v = PrefUtils.getBoolean(context, category, key, false);
        if (v != value) {
            PrefUtils.saveBoolean(context, category, key, value);
            if (listener != null)
                listener.onChanged(key, value);
        }
    }

    private boolean isPositive(int value) {
        return value > 0;
    }
}
