/*
 * Base activity for screens with a side navigation drawer. It fills the drawer's favorites,
 * notifications and city labels from the local product database and, for a signed-in user with a
 * chosen city, from server calls. A menu choice is acted on only after the drawer has finished
 * closing. A local broadcast sent through updateFavoriteCounter makes every started instance
 * recount favorites; the receiver is registered in onStart and unregistered in onStop. The static
 * lastSelected id is shared by all instances and blocks acting twice in a row on the same item
 * until it is reset.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.notification.NotificationInfo;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.user.UserInfoResponse;
import com.brarovel.gotoshop.app.activity.auth.LoginActivity;
import com.brarovel.gotoshop.app.activity.auth.profile.ProfileActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.BonusCardsActivity;
import com.brarovel.gotoshop.app.activity.catalog.CatalogsActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.activity.pref.SettingsActivity;
import com.brarovel.gotoshop.app.activity.product.FavoriteProductActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.menuitem.MenuCityItem;
import com.brarovel.gotoshop.utils.ImageUtils;
import com.brarovel.gotoshop.utils.ShareUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class NavigationActivity extends BaseProgressActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag built from the runtime class, so each subclass logs under its own simple name
     * followed by an underscore.
     */
    private final String TAG = getClass().getSimpleName() + "_";
    /**
     * Set by subclasses; initMenuHeader attaches the drawer toggle only when this is non-null.
     */
    protected Toolbar mToolbar;
    /**
     * These three labels stay null until init finds the navigation view; network and broadcast
     * callbacks check the counters for null before writing, while tvCity is touched only after
     * init returned true.
     */
    protected TextView tvCity = null;
    protected TextView favoriteCount = null;
    TextView notificationCount;

    /**
     * The sender in updateFavoriteCounter and the receiver's filter must use this same action
     * string, or broadcasts are silently not delivered.
     */
    private static String ACTION_UPDATE_FAVORITE_COUNTER = "action.load.favoriteCount";

    private IntentFilter updateFavoriteCounterIntentFilter = new IntentFilter(ACTION_UPDATE_FAVORITE_COUNTER);

    /**
     * Recounts favorites from the database on a background thread, then writes on the UI thread;
     * unlike initializeCountDrawer, it shows the raw count with no 99+ cap.
     */
    private BroadcastReceiver updateFavoriteCounterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPDATE_FAVORITE_COUNTER.equals(intent.getAction())) {
                AsyncTask.execute(() -> {
                    final int countFavorites = App.get().getDb().productDao().getAll().size();
                    runOnUiThread(() -> {
                        // Reading the field into a local keeps the null check and the posted write
                        // on the same view object.
                        final TextView counter = favoriteCount;
                        if (counter != null) {
                            counter.post(() -> counter.setText(String.valueOf(countFavorites)));
                        }
                    });
                });
            }
        }
    };

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;

    /**
     * Any component can call this, but only instances between onStart and onStop receive it,
     * because that is when the receiver is registered.
     */
    public static void updateFavoriteCounter(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_UPDATE_FAVORITE_COUNTER);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns false when the layout has no nav_view. Otherwise it requires nav_city, nav_favorite
     * and nav_notification menu items with action views containing R.id.text, and the city action
     * view must be a MenuCityItem.
     */
    protected boolean init() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            MenuCityItem cityMenuItem = (MenuCityItem) navigationView.getMenu().findItem(R.id.nav_city).getActionView();
            favoriteCount = navigationView.getMenu().findItem(R.id.nav_favorite).getActionView()
                    .findViewById(R.id.text);
            notificationCount = navigationView.getMenu().findItem(R.id.nav_notification).getActionView()
                    .findViewById(R.id.text);
            tvCity = cityMenuItem.findViewById(R.id.text);
            return true;
        }
        return false;
    }

    /**
     * Called from onStart and whenever the drawer opens. It reads the local favorite count off the
     * main thread, then on the UI thread shows it, may sync favorites and notifications with the
     * server, and finally sets the city label.
     */
    private void initializeCountDrawer() {
        Log.d(TAG, "initializeCountDrawer: ");
        boolean isInit = init();
        if (isInit) {
            AsyncTask.execute(() -> {
                // Database query runs on AsyncTask's shared background executor so the main thread
                // never waits on it.
                int countFavorites = App.get().getDb().productDao().getAll().size();
                runOnUiThread(() -> {
                    favoriteCount.setTextColor(ContextCompat.getColor(this, R.color.white));
                    // Caps the badge text: 150 stored favorites shows "99+", 42 shows "42", 0
                    // shows "0".
                    favoriteCount.setText(countFavorites > 99 ? "99+" : String.valueOf(countFavorites));
                    City city = GlobalIntent.getCity();
                    // The server sync runs when the local database has no favorites or App reports
                    // a new favorite session. The flag is cleared at once, so later drawer opens
                    // in the same session sync only while the local count stays at zero.
                    if (countFavorites <= 0 || App.isNewFavoriteSession()) {
                        App.setNewFavoriteSession(false);
                        // Both server requests need a signed-in user and a chosen city; without
                        // them only local values are shown.
                        if (GlobalIntent.isAuth() && city != null) {
                            // Requests user info for the current city. The countnotes value from
                            // the response replaces the badge text with no 99+ cap.
                            API.INSTANCE.getServiceApi()
                                    .getUserInfo("id,countnotes", city.getId(), GlobalIntent.getAuthToken())
                                    .enqueue(new SnackBarNoInternetCallback<UserInfoResponse>(this) {
                                        @Override
                                        public void onResponse(Call<UserInfoResponse> call,
                                                               Response<UserInfoResponse> response) {
                                            super.onResponse(call, response);
                                            if (response.isSuccessful()) {
                                                // This local shadows the database count captured
                                                // above; from here on the server's number is used.
                                                int countFavorites = response.body().getUsercityinfo()
                                                        .getCountnotes();
                                                if (favoriteCount != null) {
                                                    favoriteCount.setText(String.valueOf(countFavorites));
                                                }
                                                // Favorites are loaded only when the server reports
                                                // some. The image URLs of each are prefetched in
                                                // both the 336 and full sizes.
                                                if (countFavorites > 0) {
                                                    FavoriteProductsHandler favoriteProductsHandler = new FavoriteProductsHandler(
                                                            NavigationActivity.this);
                                                    favoriteProductsHandler.loadFavorites(false,
                                                            new BaseHandler.OnLoadListListener<Product>() {
                                                                @Override
                                                                public void onLoaded(List<Product> favorites,
                                                                                     int total) {
                                                                    for (Product product : favorites) {
                                                                        ImageUtils
                                                                                .prefetch(product.getImage336()
                                                                                        .getSrc());
                                                                        ImageUtils
                                                                                .prefetch(product.getImagefull()
                                                                                        .getSrc());
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String message) {
                                                                    // When loading from the server fails, the database
                                                                    // is read again on a background thread. The badge
                                                                    // shows the stored count, and the rows are appended
                                                                    // to FavoriteProductsHandler's shared favorites
                                                                    // list.
                                                                    AsyncTask.execute(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            List<Product> products = App.get().getDb()
                                                                                    .productDao().getAll();
                                                                            final TextView counter = favoriteCount;
                                                                            if (counter != null) {
                                                                                counter.post(() -> counter
                                                                                        .setText(String.valueOf(products.size())));
                                                                            }
                                                                            FavoriteProductsHandler.getFavorites()
                                                                                    .addAll(products);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                }
                                            } else {
                                                // Non-2xx responses are passed to the shared
                                                // ErrorHandler, and the badge keeps the local count.
                                                ErrorHandler.handleErrors(response);
                                            }
                                        }

                                        // при неудаче берём избранное, сохранённое в БД
                                        @Override
                                        public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                                            super.onFailure(call, t);
                                            // Same database fallback as the onError branch above,
                                            // used when the request itself fails, for example with
                                            // no connection.
                                            AsyncTask.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    List<Product> products = App.get().getDb().productDao().getAll();
                                                    final TextView counter = favoriteCount;
                                                    if (counter != null) {
                                                        counter.post(() -> counter.setText(String.valueOf(products.size())));
                                                    }
                                                    FavoriteProductsHandler.getFavorites().addAll(products);
                                                }
                                            });
                                        }
                                    });
                        }

                        // The notification badge is refreshed only inside the same sync condition,
                        // so it keeps its previous text on drawer opens that skip the sync.
                        if (GlobalIntent.isAuth() && city != null) {
                            API.INSTANCE.getServiceApi().checkNotifications(GlobalIntent.getAuthToken())
                                    .enqueue(new SnackBarNoInternetCallback<NotificationInfo>(this) {
                                        @Override
                                        public void onResponse(Call<NotificationInfo> call,
                                                               Response<NotificationInfo> response) {
                                            super.onResponse(call, response);
                                            if (response.isSuccessful()) {
                                                // Uses the same 99+ cap as the local favorites
                                                // count.
                                                int countNotification = response.body().getNotifications().getCountnew();
                                                if (notificationCount != null) {
                                                    notificationCount
                                                            .setText(countNotification > 99 ? "99+" :
                                                                    String.valueOf(countNotification));
                                                }
                                            } else {
                                                ErrorHandler.handleErrors(response);
                                            }
                                        }
                                    });
                        }

                    }

                    // The city label is styled and filled on every call, whether or not a sync
                    // ran; it is empty when no city is chosen.
                    tvCity.setGravity(Gravity.CENTER_VERTICAL);
                    tvCity.setTextColor(ContextCompat.getColor(this, R.color.white));

                    tvCity.setText(city != null ? city.getName() : "");
                });
            });
        }
    }

    /**
     * The drawer is closed first, and the item is handled in onDrawerClosed. When the layout has
     * no drawer_layout, the method returns true without calling handleNavigationClicked.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);

            // One-shot listener: it removes itself when the drawer closes, so each selection runs
            // its navigation once. If the drawer is reopened before closing, the counters are
            // refreshed.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    initializeCountDrawer();
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    drawerLayout.removeDrawerListener(this);
                    handleNavigationClicked(item);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
        return true;
    }

    /**
     * Tapping the same item twice in a row does nothing until lastSelected is reset. For example,
     * after Favorites sets lastSelected to nav_favorite, another Favorites tap is ignored until
     * forceBackPressed or resetLastSelected sets it to -1. Items that reset it right away can be
     * chosen again immediately.
     */
    private void handleNavigationClicked(MenuItem item) {

        int id = item.getItemId();

        if (lastSelected != id) {
            lastSelected = id;

            switch (id) {
                // Routes the home id through onBackPressed, so an open drawer is closed before the
                // activity is left.
                case android.R.id.home:
                    onBackPressed();
                    break;
                case R.id.nav_feedback:
                    resetLastSelected();
                    ShareUtil.sendEmail(this);
                    break;
                case R.id.nav_settings:
                    resetLastSelected();
                    this.startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case R.id.nav_profile:
                    if (GlobalIntent.isAuth()) {
                        ProfileActivity.start(this);
                    } else {
                        LoginActivity.start(this);
                    }
                    resetLastSelected();
                    break;
                case R.id.nav_catalogs:
                    // The shop list from GlobalShops is cast to Serializable for the bundle, so
                    // its runtime type must implement Serializable.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shops", (Serializable) GlobalShops.getShops());
                    CatalogsActivity.start(this, bundle);
                    break;
                case R.id.nav_bonus_cards:
                    resetLastSelected();
                    BonusCardsActivity.Companion.start(this);
                    break;
                case R.id.nav_city:
                    // Resets the shared category id before opening the city chooser.
                    GlobalCategories.categoryId = -1;
                    resetLastSelected();
                    ChooseForAppCityActivity.start(this, false);
                    break;
                case R.id.nav_action:
                    // Resets the shared category id, sort and tags before opening the product
                    // filters screen.
                    GlobalCategories.categoryId = -1;

                    GlobalIntent.Filter.setSort(Sort.NONE);

                    // The same 158 is given both to the screen start call and to the list bundle,
                    // together with the current city and shops.
                    ProductFiltersHelper.start(this, 158,
                            ProductListFragmentHelper.newBundle(158, -1, GlobalIntent.getCity(), null,
                                    GlobalShops.getShops()));
                    // Tags are cleared after the start call, while the bundle for the new screen
                    // has already been built.
                    resetLastSelected();
                    GlobalIntent.getTags().clear();
                    break;
                case R.id.nav_favorite:
                    // Clears shared category and sort before opening favorites. Unlike the action
                    // branch, lastSelected is not reset, so a second Favorites tap is ignored.
                    GlobalCategories.categoryId = -1;

                    GlobalIntent.Filter.setSort(Sort.NONE);

                    FavoriteProductActivity.start(this, GlobalIntent.getCity());
                    GlobalIntent.getTags().clear();
                    break;
                case R.id.nav_notification:
                    NotificationActivity.start(this);
                    break;
                case R.id.nav_shops:

                    GlobalIntent.Filter.setSort(Sort.NONE);

                    GlobalCategories.categoryId = -1;

                    ShopsActivityHelper.start(this, false, null, null);
                    GlobalIntent.getTags().clear();
                    // The only branch that finishes the current activity after starting the next
                    // one.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so one value is shared by every instance and lasts as long as the process; -1 means
     * no item is blocked.
     */
    private static int lastSelected = -1;

    /**
     * Public so other screens can let the last drawer item be chosen again.
     */
    public static void resetLastSelected() {
        lastSelected = -1;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The locale is applied before the drawer labels are filled, so resources loaded
        // afterwards use the saved language.
        setLocale();

        initializeCountDrawer();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered after the counters are filled; broadcasts sent while the activity is stopped
        // are missed, and the next onStart recounts instead.
        localBroadcastManager.registerReceiver(updateFavoriteCounterReceiver, updateFavoriteCounterIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart so the receiver is never left attached to a
        // stopped activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFavoriteCounterReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a back press with the drawer closed, or with no
        // drawer, leaves the screen.
        DrawerLayout navDrawer = findViewById(R.id.drawer_layout);

        if (navDrawer != null) {
            if (navDrawer.isDrawerOpen(GravityCompat.START)) {
                navDrawer.closeDrawer(GravityCompat.START);
            } else {
                forceBackPressed();
            }
        } else {
            forceBackPressed();
        }
    }

    private void setLocale() {
        // Makes the saved locale the JVM default and writes it into the base context's resource
        // configuration.
        Locale locale = GlobalIntent.loadLocale(getBaseContext());

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Clears lastSelected so the item used to reach this screen can be chosen again after going
     * back. Exceptions from the framework back handling are logged, not rethrown.
     */
    private void forceBackPressed() {
        try {
            lastSelected = -1;
            super.onBackPressed();
        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: ", e);
        }
    }

    /**
     * Subclasses call this after setting mToolbar. It links the toolbar's drawer button to the
     * drawer, and syncState makes the icon match the drawer's current open or closed state.
     */
    protected void initMenuHeader() {
        if (mToolbar != null) {
            drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawerLayout.addDrawerListener(actionBarDrawerToggle);
                actionBarDrawerToggle.syncState();
            }
        }
    }

    /**
     * Removes the toggle added in initMenuHeader; the check covers screens where the toolbar or
     * drawer was never set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawerLayout != null && actionBarDrawerToggle != null) {
            drawerLayout.removeDrawerListener(actionBarDrawerToggle);
        }
    }
}
