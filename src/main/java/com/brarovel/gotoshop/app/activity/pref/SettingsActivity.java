/*
 * Shows the app's settings screen and keeps each setting in step with the local UserSettingManager
 * store and with the server through changeUserSettings. onCreate applies the saved locale, sets up
 * the toolbar and adds one GeneralPreferenceFragment. That fragment loads the preference XML,
 * installs the shared static change listener and fills preferences from the stored UserSetting.
 * Language and expired-discount changes pass through that listener into the static handlers, while
 * do-not-disturb times, review notifications and the navigation preferences are handled inside the
 * fragment. A language change ends in doChangeLanguage, which resets cached API, city and category
 * state and relaunches the app after one second.
 */
package com.brarovel.gotoshop.app.activity.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.TimeRangePickerDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Config;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.app.SimpleTime;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionListActivity;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SimpleSettingsActivity_";
    /**
     * Holds the pending server request for a language change so onDestroy can cancel it; being
     * static it outlives the activity, which is why onCreate clears it for each new screen.
     */
    private static Call<SuccessResponse> languageCall;
    /**
     * Static and replaced by each fragment's initListener, and dropped in onDestroy so it does not
     * keep the closed screen. bindChangeListenerTo and initDefaultValue read it, so they work only
     * after initListener has run.
     */
    private static Preference.OnPreferenceChangeListener onPreferenceChangeListener;

    /**
     * Cancelling the language request keeps its success callback, which calls doChangeLanguage,
     * from running against an activity that is already gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onPreferenceChangeListener = null;
        // The field is nulled only when the call was still active; a call that was already
        // cancelled keeps its reference until the next onCreate.
        if (languageCall != null && !languageCall.isCanceled()) {
            languageCall.cancel();
            languageCall = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Drops any request left over from an earlier instance, since the static field survives
        // the activity.
        languageCall = null;
        setupActionBar();
        // setLocale runs before setTitle so the title string resolves in the saved language rather
        // than the device language.
        setLocale();
        setTitle(R.string.title_settings);
        // On recreation the fragment manager restores the existing fragment, so a fresh one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new GeneralPreferenceFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Runs for configuration changes the activity handles itself; the saved locale is applied
     * again and the fragment rebuilt so every preference title and summary reloads in that
     * language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
        setTitle(R.string.title_settings);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new GeneralPreferenceFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Reads the locale saved by GlobalIntent, makes it the JVM default and pushes it into the base
     * context's resources, so later string lookups use it whatever the device language is.
     */
    private void setLocale() {
        Locale locale = GlobalIntent.loadLocale(getBaseContext());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * The up arrow shown here is turned into a back press by the fragment's onOptionsItemSelected
     * through android.R.id.home.
     */
    private void setupActionBar() {
        Toolbar toolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_settings);
    }

    /**
     * The single settings screen; it is the click listener for the notification, do-not-disturb,
     * review and favourite-shop preferences, while value changes go either to the shared static
     * listener or to per-preference listeners.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

        /**
         * Order matters here: initListener must run before bindChangeListenerTo and
         * initDefaultValue, since both read the static listener and initDefaultValue calls it
         * directly for the language key.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_simple_settings);
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // Signed in needs both GlobalIntent's auth flag and a stored user object; a set flag
            // with a null user counts as signed out.
            boolean auth = GlobalIntent.isAuth() && !isUserEmpty();
            // With readAgain true the XML defaults are read again, but only keys not yet present
            // in shared preferences get written, so existing values are kept.
            PreferenceManager.setDefaultValues(getActivity(), R.xml.pref_simple_settings, true);
            setHasOptionsMenu(true);
            // A resource flag controls the language section; when it is false the whole base
            // category is removed, so the language preference is never found or bound.
            boolean enableLangSettings = getResources().getBoolean(R.bool.flag_enable_lang_settings);
            initListener(baseActivity);
            if (enableLangSettings) {
                Preference pref = findPreference(getString(R.string.pref_key_language));
                bindChangeListenerTo(pref);
                // Passes the stored language through the listener so the summary and selected
                // entry match it.
                initDefaultValue(pref);
            } else {
                Preference pref = findPreference(getString(R.string.pref_key_category_base_pref));
                getPreferenceScreen().removePreference(pref);
            }
            // The switch gets its checked state from the stored UserSetting and is disabled when
            // no user is stored; flipping it later reaches handleDeleteExpiredDiscounts through
            // the shared listener.
            Preference pref = findPreference(getString(R.string.pref_key_delete_expired_discounts));
            initDefaultValue(pref);
            bindChangeListenerTo(pref);
            Preference prefNotification = findPreference(getString(R.string.pref_key_setup_notification));
            prefNotification.setOnPreferenceClickListener(this);
            Preference prefNotificationNotDisturb = findPreference(getString(R.string.pref_key_setup_notification_not_disturb));
            prefNotificationNotDisturb.setOnPreferenceClickListener(this);
            // Only the summary is filled from the stored times here; choosing new times happens in
            // onPreferenceClick.
            initDefaultValue(prefNotificationNotDisturb);
            Preference prefNotificationReview = setupNotificationReview(auth);
            Preference prefShowLoveShops = findPreference(getString(R.string.pref_key_show_love_shops));
            Preference prefSetupLoveShops = findPreference(getString(R.string.pref_key_setup_love_shops));
            prefSetupLoveShops.setOnPreferenceClickListener(this);
            // These four follow the auth state here; the review switch is disabled inside
            // setupNotificationReview and the delete switch by initDefaultValue, which checks only
            // for a stored user.
            setEnableFor(auth, prefNotification, prefNotificationNotDisturb, prefShowLoveShops, prefSetupLoveShops);
            if (!auth) {
                // Signed-out users see the need_auth text in place of the summaries on six
                // preferences, including the delete switch.
                setNeedAuthSummaryFor(prefShowLoveShops, prefSetupLoveShops, pref, prefNotification, prefNotificationNotDisturb, prefNotificationReview);
            }
        }

        private void setEnableFor(boolean auth, Preference... preferences) {
            for (Preference preference : preferences) {
                preference.setEnabled(auth);
            }
        }

        /**
         * Wires the review-notification switch: clicks go to onPreferenceClick, and value changes
         * send the new flag to the server and, after a successful answer, store it locally; the
         * preference is returned so the caller can give it the sign-in summary.
         */
        private Preference setupNotificationReview(boolean auth) {
            Preference prefNotificationReview = findPreference(getString(R.string.pref_key_setup_notification_review));
            prefNotificationReview.setOnPreferenceClickListener(this);
            prefNotificationReview.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    // A switch's change listener receives a Boolean; it is sent as 1 or 0 in the
                    // fourth settings argument with the other setting arguments null.
                    boolean notifyReview = (Boolean) newValue;
                    Log.d(TAG, "prefNotificationReview() notifyReview = [" + notifyReview + "]");
                    getApi()
                            .changeUserSettings(GlobalIntent.getUser().getUserId(), null, null, notifyReview ? 1 : 0, null, null, GlobalIntent.getAuthToken())
                            .enqueue(new SnackBarNoInternetCallback<SuccessResponse>((BaseActivity) getActivity()) {
                                @Override
                                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                                    super.onResponse(call, response);
                                    // isAdded guards against the fragment having been detached
                                    // while the request ran, because getActivity then returns
                                    // null.
                                    if (response.isSuccessful() && isAdded()) {
                                        UserSettingManager settingManager = UserSettingManager.getInstance(getActivity());
                                        settingManager.getUserSetting()
                                                .setAppNotifyNewAnswers(notifyReview ? 1 : 0);
                                        settingManager
                                                .save(getActivity(), (prefKey, value) -> {
                                                });
                                    }
                                }
                            });
                    // Returns true at once so the switch flips immediately, while the stored value
                    // is only updated once the server answers successfully.
                    return true;
                }
            });
            prefNotificationReview.setEnabled(auth);
            return prefNotificationReview;
        }

        /**
         * Replaces the shared static listener with one bound to this activity: list preferences
         * get their summary set to the chosen entry, and the language and delete-expired keys
         * branch into their handlers.
         */
        private void initListener(BaseActivity baseActivity) {
            onPreferenceChangeListener = new OnPreferenceChangeListenerImpl(baseActivity) {
                @Override
                public boolean onPreferenceChange(final Preference prefChanged, final Object value) {
                    String prefKey = prefChanged.getKey();
                    if (prefChanged instanceof ListPreference) {
                        String strValue = value.toString();
                        ListPreference listPreference = (ListPreference) prefChanged;
                        // findIndexOfValue gives -1 for a value not among the entry values; then
                        // the summary is cleared and neither the selection nor the language
                        // handler is touched.
                        int selected = listPreference.findIndexOfValue(strValue);
                        // Example: with entry values {"a","b"} and value "b", selected is 1 and
                        // the summary becomes the display text at entries[1].
                        prefChanged.setSummary(selected >= 0 ? listPreference.getEntries()[selected] : null);
                        if (selected >= 0) {
                            // Writing the index makes the list show the value as chosen even when
                            // the call comes from initDefaultValue rather than from a user pick.
                            listPreference.setValueIndex(selected);
                        }
                        if (selected >= 0 && prefChanged.getContext().getString(R.string.pref_key_language).equals(prefKey)) {
                            // The handler receives the entry value, not its display text.
                            handleLanguageChanged(baseActivity, (String) listPreference.getEntryValues()[selected]);
                        }
                    }
                    // For this switch the value is a Boolean; any other preference bound to this
                    // listener just falls through and is accepted.
                    if (prefChanged instanceof SwitchPreferenceCompat && prefKey.equals(prefChanged.getContext().getString(R.string.pref_key_delete_expired_discounts))) {
                        boolean isDeleteOld = (boolean) value;
                        handleDeleteExpiredDiscounts(baseActivity, prefChanged, isDeleteOld);
                    }
                    // Always accepting means the preference framework persists every change,
                    // including ones whose server request later fails.
                    return true;
                }
            };
        }

        /**
         * setHasOptionsMenu(true) routes menu clicks here; home becomes a back press and returning
         * true stops further handling of it.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                getActivity().onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * An empty site id blocks every click action with a toast, whatever the auth flag says;
         * otherwise the key chooses a screen to start or the time-range dialog. False is returned
         * on every path, so any further click handling by the framework still runs.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (GlobalIntent.getSiteId().isEmpty()) {
                Toast.makeText(getActivity(), R.string.need_auth, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (preference.getKey().equals(getString(R.string.pref_key_setup_notification))) {
                    SubscriptionListActivity.start(getActivity());
                } else if (preference.getKey().equals(getString(R.string.pref_key_setup_love_shops))) {
                    FilterFavoriteShopActivity.start(getActivity(), GlobalIntent.getCity(), R.string.title_shops);
                } else if (preference.getKey().equals(getString(R.string.pref_key_setup_notification_not_disturb))) {
                    UserSetting userSetting = UserSettingManager.getInstance(getActivity().getApplicationContext()).getUserSetting();
                    // The stored times are captured at click time so the dialog callback can
                    // compare the new picks against them.
                    SimpleTime oldFromDate = userSetting.getAppDontNotifyFrom();
                    SimpleTime oldToDate = userSetting.getAppDontNotifyTo();
                    // The dialog opens on the stored range and uses 24-hour display when the
                    // device setting asks for it.
                    TimeRangePickerDialog timePickerDialog = new TimeRangePickerDialog(getActivity(),
                            (view, endView, hourStart, minStart, hourEnd, minEnd) -> {
                                final Context context = view.getContext();
                                final SimpleTime fromTime = new SimpleTime(hourStart, minStart);
                                final SimpleTime toTime = new SimpleTime(hourEnd, minEnd);
                                // Nothing is updated or sent unless equals reports that the picked
                                // start or end differs from the stored one.
                                if (!oldFromDate.equals(fromTime) || !oldToDate.equals(toTime)) {
                                    preference.setSummary(context.getString(R.string.pref_subtitle_setup_notification_not_disturb, fromTime.toString(), toTime.toString()));
                                    final UserSettingManager userSettingManager = UserSettingManager.getInstance(context);
                                    // The in-memory setting changes before the request, but the
                                    // store is saved only after the server accepts it.
                                    UserSetting userSetting1 = userSettingManager.getUserSetting();
                                    userSetting1.setAppDontNotifyFrom(fromTime);
                                    userSetting1.setAppDontNotifyTo(toTime);
                                    // The times go out as SimpleTime strings in the fifth and
                                    // sixth arguments, with the other setting arguments null.
                                    getApi()
                                            .changeUserSettings(GlobalIntent.getUser().getUserId(), null, null, null, fromTime.toString(), toTime.toString(), GlobalIntent.getAuthToken())
                                            .enqueue(new SnackBarNoInternetCallback<SuccessResponse>((BaseActivity) getActivity()) {
                                                @Override
                                                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                                                    super.onResponse(call, response);
                                                    if (response.isSuccessful()) {
                                                        userSettingManager
                                                                .save(context, (prefKey, value) -> Log.d(TAG, "onChanged() called with: prefKey = [" + prefKey + "], value = [" + value + "]"));
                                                    } else {
                                                        ErrorHandler.handleErrors(response);
                                                    }
                                                }
                                            });
                                }
                            },
                            oldFromDate.getHours(),
                            oldFromDate.getMinutes(),
                            oldToDate.getHours(),
                            oldToDate.getMinutes(),
                            DateFormat.is24HourFormat(getActivity()));
                    timePickerDialog.show();
                }
            }
            return false;
        }

        /**
         * Replaces each given summary with the sign-in text; enabled state is left unchanged.
         */
        public void setNeedAuthSummaryFor(Preference... preferences) {
            for (Preference preference : preferences) {
                preference.setSummary(R.string.need_auth);
            }
        }
    }

    /**
     * Listener base that keeps an activity for subclasses; the subclass built in initListener uses
     * its captured baseActivity directly instead.
     */
    public static abstract class OnPreferenceChangeListenerImpl implements Preference.OnPreferenceChangeListener {
        private Activity activity;

        public OnPreferenceChangeListenerImpl(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    /**
     * The new flag is stored locally first and then sent as the third settings argument; on a
     * successful answer with the flag on, the cached favourites are cleared and loaded again, and
     * on an error response ErrorHandler handles it.
     */
    private static void handleDeleteExpiredDiscounts(final BaseActivity baseActivity, Preference prefChanged, final boolean isDeleteOld) {
        UserSettingManager settingManager = getSettingManager(prefChanged);
        settingManager.getUserSetting()
                .setDeleteOldNotes(isDeleteOld ? 1 : 0);
        settingManager
                .save(prefChanged.getContext(), (prefKey, value) -> {
                });
        getApi().changeUserSettings(GlobalIntent.getUser().getUserId(), null, isDeleteOld ? 1 : 0, null, null, null, GlobalIntent.getAuthToken())
                .enqueue(new SnackBarNoInternetCallback<SuccessResponse>(baseActivity) {
                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            updateFavorites();
                        } else {
                            ErrorHandler.handleErrors(response);
                        }
                    }

                    private void updateFavorites() {
                        // Turning the flag off leaves the cached favourite list as it is.
                        if (isDeleteOld) {
                            //Перезагрузим список избранных с учётом новой настройки
                            FavoriteProductsHandler.clearFavorite(baseActivity.getApplicationContext());
                            // The empty listener ignores the loaded list and total.
                            new FavoriteProductsHandler(baseActivity)
                                    .loadFavorites(false, new BaseHandler.OnSuccessLoadListListener<Product>() {
                                        @Override
                                        public void onLoaded(List<Product> loaded, int total) {
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * The language is stored first, and the next step runs only from the save callback for the
     * language key: signed-in users (id not -1) on builds with Config.isDifferentLangSupported set
     * tell the server first, everyone else switches locally at once.
     */
    private static void handleLanguageChanged(BaseActivity baseActivity, String language) {
        UserSettingManager settingManager = UserSettingManager.getInstance(baseActivity);
        settingManager.getUserSetting()
                .setLang(language);
        settingManager
                .save(baseActivity, (prefKey, value) -> {
                    // prefKey is an int resource id, so == compares ids, not strings.
                    if (prefKey == R.string.pref_key_language) {
                        String lang = (String) value;
                        User user = GlobalIntent.getUser();
                        if (Config.isDifferentLangSupported && user.getUserId() != -1) {
                            changeLanguageOnServer(baseActivity, user, lang);
                        } else {
                            doChangeLanguage(baseActivity, lang);
                        }
                    }
                });
    }

    /**
     * The call is kept in languageCall so onDestroy can cancel it; the language goes out
     * lowercased, and the app switches only after a successful response.
     */
    private static void changeLanguageOnServer(final BaseActivity baseActivity, User user, final String lang) {
        languageCall = getApi().changeUserSettings(user.getUserId(), lang.toLowerCase(), null, null, null, null, GlobalIntent.getAuthToken());
        languageCall.enqueue(new SnackBarNoInternetCallback<SuccessResponse>(baseActivity) {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    doChangeLanguage(baseActivity, lang);
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * API.INSTANCE is read on every call rather than kept in a field, so calls made after
     * API.INSTANCE.reset() use whatever service it then holds.
     */
    private static ServiceApi getApi() {
        return API.INSTANCE.getServiceApi();
    }

    /**
     * Order of steps: reset the API, save the locale, clear the city and the cities cache, clear
     * categories, apply the locale, save the config, refresh injections, then relaunch after 1000
     * ms. The launch intent with CLEAR_TOP and CLEAR_TASK starts the whole task afresh in the new
     * language.
     */
    static public void doChangeLanguage(final Activity activity, String language) {
        API.INSTANCE.reset();
        GlobalIntent.saveLocale(activity, new Locale(language.toLowerCase()));
        GlobalIntent.clearCity();
        // The result of removing the cached cities is ignored in both callbacks.
        App.get().citiesRepository.remove(new IDataCallback<Unit, String>() {
            @Override
            public void onSuccess(Unit data) {

            }

            @Override
            public void onError(IBaseError<? extends String> result) {

            }
        });
        // Both the categories list and the holder's own state are cleared so the next load happens
        // in the new language.
        GlobalCategories.getCategoriesList().clear();
        GlobalCategories.clear();
        Locale.setDefault(GlobalIntent.loadLocale(activity));
        Configuration config = new Configuration();
        config.locale = GlobalIntent.loadLocale(activity);
        activity.getResources().updateConfiguration(config, null);
        GlobalIntent.saveConfig(activity);
        App.get().updateInjections();
        Toast.makeText(activity, R.string.setting_change_lang_message, Toast.LENGTH_SHORT).show();
        // The relaunch waits 1000 ms on the app handler while the toast is on screen, then
        // finishes this activity.
        App.get().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = activity.getPackageManager()
                        .getLaunchIntentForPackage(activity.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
                App.get().getHandler().removeCallbacks(this);
            }
        }, 1000);

    }

    private static void bindChangeListenerTo(Preference prefChanged) {
        prefChanged.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    /**
     * Fills a preference from the stored UserSetting according to its key; preferences with any
     * other key are left untouched.
     */
    private static void initDefaultValue(Preference prefChanged) {
        Context context = prefChanged.getContext();
        UserSetting userSetting = getUserSetting(prefChanged);
        if (prefChanged.getKey().equals(context.getString(R.string.pref_key_language))) {
            onPreferenceChangeListener.onPreferenceChange(prefChanged, userSetting.getLang());
        } else if (prefChanged.getKey().equals(context.getString(R.string.pref_key_delete_expired_discounts))) {
            // The switch depends on a stored user, not the auth flag: with no user it is off and
            // disabled, otherwise it is on only when deleteOldNotes equals 1, so 0 or 2 both show
            // off.
            if (isUserEmpty()) {
                prefChanged.setEnabled(false);
                ((SwitchPreferenceCompat) prefChanged).setChecked(false);
            } else {
                prefChanged.setEnabled(true);
                ((SwitchPreferenceCompat) prefChanged).setChecked(userSetting.getDeleteOldNotes() == 1);
            }
        } else if (prefChanged.getKey().equals(context.getString(R.string.pref_key_setup_notification_not_disturb))) {
            SimpleTime fromDate = userSetting.getAppDontNotifyFrom();
            SimpleTime toDate = userSetting.getAppDontNotifyTo();
            // The summary format takes the start and end times as its two string arguments.
            prefChanged.setSummary(context.getString(R.string.pref_subtitle_setup_notification_not_disturb, fromDate.toString(), toDate.toString()));
        }
    }

    /**
     * Signed out here means only that no user object is stored.
     */
    private static boolean isUserEmpty() {
        return GlobalIntent.getUser() == null;
    }

    private static UserSetting getUserSetting(Preference pref) {
        return getSettingManager(pref).getUserSetting();
    }

    /**
     * Both helpers get the UserSettingManager instance through the preference's own context.
     */
    private static UserSettingManager getSettingManager(Preference pref) {
        return UserSettingManager.getInstance(pref.getContext());
    }
}
