/*
 * Acts as the app-wide store for session, user, city, locale and filter state, kept in static
 * fields and mirrored to the main SharedPreferences. Site id, city and user are read from
 * preferences lazily on first use, while the token is read on every call, so the stored token
 * decides whether the user counts as authenticated. loadData pulls saved settings into the fields
 * and saveConfig writes them back; logout blanks the credentials and then calls saveConfig.
 * setCity empties GlobalShops' list when the city id changes, and loadCity refreshes the stored
 * city's name from the server before running its callback.
 */
package com.brarovel.gotoshop.globals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityWrapper;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.app.activity.NoInternetActivity;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class GlobalIntent {
    private static final String TAG = GlobalIntent.class.getSimpleName() + "_";

    private static Location location;
    private static String siteId;
    private static boolean auth;
    private static String socialId = "";
    private static Integer pcategoriesShopId = null;
    private static String tokenSite = "";
    private static City city = null;
    public static Integer pcategoriesCityId;
    public static Boolean settingsNew, settingsOld;
    public static String error = "";
    private static Locale locale;
    private static User user;
    private static Product productData;
    private static List<Tag> tags = new ArrayList<>();
    private static List<Integer> shops_filtr = new ArrayList<>();
    private static List<Integer> shops_subs = new ArrayList<>();
    private static String password = "";
    public static String social = "", secret = "";
    /**
     * In this declaration only filtrNowAndFuture starts true; the other four flags start false.
     */
    public static boolean filtrToday, filtrTomorow, filtrYersterday, filtrDate, filtrNowAndFuture = true;
    /**
     * The chosen date filter as the server takes it; empty means no date filter.
     */
    public static String filtrDateStr = "";

    /**
     * Ignores the auth flag: the result depends only on whether a non-empty token is stored.
     */
    public static boolean isAuth() {
        return !getTokenSite().isEmpty();
    }

    public static void setAuth(boolean auth) {
        GlobalIntent.auth = auth;
    }

    public static boolean isSiteIdEmpty() {
        return TextUtils.isEmpty(getSiteId());
    }

    public static String getSocialId() {
        return socialId;
    }

    public static void setSocialId(String socialId) {
        GlobalIntent.socialId = socialId;
    }

    /**
     * Cached after the first non-empty read. While the stored id is empty, every call reads
     * preferences again.
     */
    public static String getSiteId() {
        if (TextUtils.isEmpty(siteId))
            siteId = PrefUtils.getString(
                    App.get(),
                    R.string.pref_category_main,
                    R.string.pref_key_site_id,
                    "");

        return siteId;
    }

    public static void setSiteId(String siteId) {
        // Skips the preference write when the id is unchanged. A null id is always written.
        if (siteId == null || !siteId.equals(GlobalIntent.siteId)) {
            PrefUtils.saveString(
                    App.get(),
                    R.string.pref_category_main,
                    R.string.pref_key_site_id,
                    siteId);

            GlobalIntent.siteId = siteId;
        }
    }

    public static String getTokenSite() {
        // The in-memory tokenSite is only the default, used when the preference key is absent.
        return PrefUtils.getString(App.get(), R.string.pref_key_site_token, tokenSite);
    }

    /**
     * An empty token removes the stored one, so that logout leaves no token behind.
     */
    public static void setTokenSite(String tokenSite) {
        // tokenSite must not be null, since isEmpty is called on it.
        PrefUtils.saveString(App.get(), R.string.pref_key_site_token, tokenSite.isEmpty() ? null : tokenSite);
        GlobalIntent.tokenSite = tokenSite;
    }

    public static void clearCity() {
        city = null;
    }

    /**
     * Can still return null when preferences hold no valid city id.
     */
    public static City getCity() {
        if (city == null)
            loadCityFromPref(App.get());

        return city;
    }

    /**
     * Also rebuilds shops_filtr as integers. For "3,7" it returns ["3","7"] and stores [3,7]. With
     * nothing saved, split gives [""], so the returned list holds one empty string while
     * shops_filtr ends up empty. A non-numeric id throws NumberFormatException.
     */
    public static List<String> getFilterShops(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        String restoredText = prefs.getString("shops_filtr", "");
        String[] array = restoredText.split(",");
        List<String> shops = new ArrayList<>(Arrays.asList(array));
        shops_filtr = new ArrayList<>();
        for (String id : array) {
            if (!id.equals(""))
                shops_filtr.add(Integer.valueOf(id));
        }
        return shops;
    }

    /**
     * Same parsing as getFilterShops, but for the "shop_subs" key and shops_subs.
     */
    public static List<String> getSubscribe(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        String restoredText = prefs.getString("shop_subs", "");
        String[] array = restoredText.split(",");
        List<String> shops = new ArrayList<>(Arrays.asList(array));
        shops_subs = new ArrayList<>();
        for (String id : array) {
            if (!id.equals(""))
                shops_subs.add(Integer.valueOf(id));
        }
        return shops;
    }

    /**
     * When no city is known, no request is sent and callback is never run.
     */
    public static void loadCity(BaseActivity context, Runnable callback) {
        if (getCity() != null) {
            // The application context, not the activity, is kept for saving the city when the
            // response arrives.
            final Context appContext = context.getApplicationContext();
            API.INSTANCE.getServiceApi().getCityById(city.getId()).enqueue(new SnackBarNoInternetCallback<CityWrapper>(context) {
                @Override
                public void onResponse(Call<CityWrapper> call, Response<CityWrapper> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        City newCity = response.body().getCity();
                        // Only the name is taken from the server; the current id and coordinates
                        // are kept. Because the id is unchanged, setCity does not clear the shops.
                        City city = getCity();
                        city.setName(newCity.getName());
                        setCity(city, appContext);
                    } else {
                        ErrorHandler.handleErrors(response);
                    }
                    // Runs after both successful and error responses, and onFailure runs it too.
                    callback.run();
                }

                @Override
                public void onFailure(Call<CityWrapper> call, Throwable t) {
                    super.onFailure(call, t);
                    callback.run();
                }
            });
        }
    }

    /**
     * Current field values serve as defaults, so a missing key keeps the in-memory value.
     * settingsNew defaults to true and settingsOld to false.
     */
    public static void loadData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        settingsNew = settings.getBoolean("settingsNew", true);
        settingsOld = settings.getBoolean("settingsOld", false);
        auth = settings.getBoolean("auth", auth);
        tokenSite = settings.getString("tokenSite", tokenSite);
        social = settings.getString("social", social);
        socialId = settings.getString("socialId", socialId);
        secret = settings.getString("secret", secret);
        loadUser(settings);
        password = settings.getString("password", password);
        loadCityFromPref(context);
        getSubscribe(context);
        getFilterShops(context);
    }

    private static void loadUser(SharedPreferences settings) {
        if (GlobalIntent.user == null) {
            GlobalIntent.user = new User();
        }

        GlobalIntent.user.setEmail(settings.getString("email", GlobalIntent.user.getEmail()));
        GlobalIntent.user.setName(settings.getString("name", GlobalIntent.user.getName()));
    }

    /**
     * Builds a city only when the id is non-empty and all digits, so "-1" is rejected and the
     * existing city is left unchanged. The coordinates are expected to be stored too, as
     * saveCityToPref writes all four keys together.
     */
    private static void loadCityFromPref(Context context) {
        String cityId = PrefUtils.getString(context, context.getString(R.string.pref_category_main), "cityId", null);
        String cityName = PrefUtils.getString(context, context.getString(R.string.pref_category_main), "cityName", null);
        String cityLat = PrefUtils.getString(context, context.getString(R.string.pref_category_main), "cityLat", null);
        String cityLng = PrefUtils.getString(context, context.getString(R.string.pref_category_main), "cityLng", null);

        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            GlobalIntent.city = City.create(
                    Integer.parseInt(cityId),
                    cityName,
                    Double.parseDouble(cityLat),
                    Double.parseDouble(cityLng));
        }
    }

    public static void runNoConnect(Context context, boolean onStart) {
        if (context == null) {
            Log.e(TAG, "runNoConnect: error");
            return;
        }
        NoInternetActivity.start(context, onStart);
    }

    public static void saveConfig(Context context) {
        // Any context that is not the Application is replaced by App.get(); if that is also null,
        // nothing is saved.
        if (context == null || !(context instanceof Application))
            context = App.get();
        if (context == null) return;

        SharedPreferences.Editor editor = PrefUtils.getMainSharedPreferences().edit();
        // A null setting is saved as false.
        editor.putBoolean("settingsNew", settingsNew != null ? settingsNew : false);
        editor.putBoolean("settingsOld", settingsOld != null ? settingsOld : false);
        editor.putBoolean("auth", auth);
        editor.putString("tokenSite", tokenSite);
        editor.putString("social", social);
        editor.putString("socialId", socialId);
        editor.putString("secret", secret);
        // Writes no user keys when user is null.
        saveUser(editor);
        editor.putString("password", password);
        editor.apply();
    }

    private static void saveUser(SharedPreferences.Editor editor) {
        if (GlobalIntent.user != null) {
            editor.putString("email", GlobalIntent.user.getEmail());
            editor.putString("name", GlobalIntent.user.getName());
            editor.putString("photo", GlobalIntent.user.getPhotoUrl());
        }
    }

    public static void setCity(City city, Context context) {
        // Shops are cleared when no city was set or the id differs: moving from city 5 to 5 keeps
        // them, to 7 clears them. city must be non-null.
        if (GlobalIntent.city == null || GlobalIntent.city.getId() != city.getId())
            GlobalShops.getShops().clear();
        saveCityToPref(city, context);
        GlobalIntent.city = city;
    }

    private static void saveCityToPref(City city, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE).edit();
        editor.putString("cityId", String.valueOf(city.getId()));
        editor.putString("cityName", city.getName());
        editor.putString("cityLat", String.valueOf(city.getLatitude()));
        editor.putString("cityLng", String.valueOf(city.getLongitude()));
        editor.apply();
    }

    public static String getAuthToken() {
        // With no token stored, this yields "Bearer " followed by nothing.
        return "Bearer " + getTokenSite();
    }

    public static void saveLocale(Context context, Locale locale) {
        PrefUtils.saveString(context, R.string.pref_category_main, R.string.pref_key_locale, locale.getLanguage());
        GlobalIntent.locale = locale;
    }

    /**
     * The stored language defaults to the current locale's, or the system default on first call.
     * Only the language is kept, so an en_US default comes back as a Locale with language "en" and
     * no country.
     */
    public static Locale loadLocale(Context context) {
        if (locale == null)
            locale = Locale.getDefault();

        String language = PrefUtils.getString(context, R.string.pref_category_main, R.string.pref_key_locale, locale.getLanguage());
        if (language == null) {
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        locale = new Locale(language);
        return locale;
    }

    public static Integer getPcategoriesShopId() {
        return pcategoriesShopId;
    }

    public static void setPcategoriesShopId(Integer pcategoriesShopId) {
        GlobalIntent.pcategoriesShopId = pcategoriesShopId;
    }

    public static Product getProductData() {
        return productData;
    }

    public static void setProductData(Product productData) {
        GlobalIntent.productData = productData;
    }

    public static User getUser() {
        // Creates an empty User, then fills email and name from the main preferences through
        // loadUser.
        if (user == null) {
            user = new User();
            loadUser(PrefUtils.getMainSharedPreferences());
        }
        return user;
    }

    public static void setUser(User user) {
        GlobalIntent.user = user;
    }

    /**
     * After this, the next getUser call builds a new User from preferences.
     */
    public static void clearUser() {
        setUser(null);
    }

    public static List<Tag> getTags() {
        return tags;
    }

    public static void setTags(List<Tag> tags) {
        GlobalIntent.tags = tags;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        // Null is ignored. A copy is stored, so later changes to the caller's Location object do
        // not affect it.
        if (location != null && (GlobalIntent.location == null || !GlobalIntent.location.equals(location))) {
            GlobalIntent.location = new Location(location);
        }
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        GlobalIntent.password = password;
    }

    /**
     * Blanks the fields first, then saveConfig persists them. setTokenSite("") removes the stored
     * token, so isAuth becomes false.
     */
    public static void logout(Context context) {
        setAuth(false);
        setTokenSite("");
        setSiteId("");
        setSocialId("");
        social = "";
        secret = "";
        setPassword("");
        clearUser();
        saveConfig(context);
    }

    /**
     * Holds the product sort choice, starting at Sort.NONE.
     */
    public static class Filter {
        private static Sort sort = Sort.NONE;

        public static Sort getSort() {
            return sort;
        }

        public static void setSort(Sort sort) {
            Filter.sort = sort;
        }
    }
}
