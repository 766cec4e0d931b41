/*
 * Holds process-wide state for the app: a static reference to itself, the Room database, a lazily
 * built Gson, a main-thread Handler, the event sender and the public repository fields. onCreate
 * sets up Firebase, the cache, the database, logging, networking, ads, Fresco and the VK SDK in
 * that order, then runs the dependency injections. Other code reaches all of this through
 * App.get(), which returns null until onCreate has started. The static exit and newFavoriteSession
 * flags are shared across the process and go back to their initial values only when a new process
 * starts.
 */
package com.brarovel.gotoshop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarovel.gotoshop.api.model.MyDatabase;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.app.ads.AdsManager;
import com.brarovel.gotoshop.app.analytics.FirebaseEventSender;
import com.brarovel.gotoshop.app.analytics.IEventSender;
import com.brarovel.gotoshop.app.cache.AppCache;
import com.brarovel.gotoshop.data.city.CitiesDataSource;
import com.brarovel.gotoshop.data.city.CitiesDependencyInjections;
import com.brarovel.gotoshop.data.city.FavoriteProductDependencyInjections;
import com.brarovel.gotoshop.data.city.ShopsDataSource;
import com.brarovel.gotoshop.data.city.ShopsDependencyInjections;
import com.brarovel.gotoshop.data.favorite.FavoriteDataSource;
import com.brarovel.gotoshop.data.settings.SettingsDataSource;
import com.brarovel.gotoshop.data.user.SettingsDependencyInjections;
import com.brarovel.gotoshop.data.user.UserDataSource;
import com.brarovel.gotoshop.data.user.UserDependencyInjections;
import com.brarovel.gotoshop.utils.L;
import com.brarovel.gotoshop.utils.NetworkUtils;
import com.vk.sdk.VKSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class App extends MultiDexApplication {


    private static final String TAG = "Application_LOG";

    public static final boolean TRACE_ENABLED = true;
    private static App app;
    /**
     * Starts true in every new process; the setter is the only way to change it.
     */
    private static boolean newFavoriteSession = true;
    private boolean inForeground;
    /**
     * These public repositories are never assigned in this class. updateInjections hands this
     * instance to the injection objects, which is the only route shown for filling them.
     */
    public UserDataSource userRepository;
    public SettingsDataSource settingsRepository;
    public ShopsDataSource shopsRepository;
    public FavoriteDataSource favoriteProductRepository;
    public CitiesDataSource citiesRepository;
    /**
     * Null until setAppSettings is called; nothing in onCreate sets it.
     */
    private Settings appSettings;
    private Gson gson;
    private IEventSender eventSender;
    /**
     * Bound to the main looper, so anything posted through getHandler runs on the UI thread,
     * whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean PRINT_FINGER = true;
    private static boolean exit;
    private MyDatabase db;

    public static boolean isExit() {
        return exit;
    }

    public static void setExit(boolean exit) {
        Log.d(TAG, "setExit: " + exit);
        App.exit = exit;
    }

    /**
     * Returns after hashing only the first signature, using SHA-1 as the digest and Base64 DEFAULT
     * encoding, which ends the text with a newline. Failures come back as readable messages
     * instead of exceptions, and an empty signature array gives the last message.
     */
    public static String printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";

        } catch (NoSuchAlgorithmException e) {
            return "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
        }
        return "SHA-1 generation: epic failed";
    }

    public static boolean isNewFavoriteSession() {
        return newFavoriteSession;
    }

    public static void setNewFavoriteSession(boolean newFavoriteSession) {
        App.newFavoriteSession = newFavoriteSession;
    }


    public static App get() {
        return app;
    }

    public MyDatabase getDb() {
        return db;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup step so that code called from the steps below can already use
        // App.get().
        app = this;
        // L and the event sender use Firebase. Where no content provider has initialised it yet, this does.
        FirebaseApp.initializeApp(this);

        AppCache.init();
        // The file name carries the version code, so with VERSION_CODE 222 the database is
        // go_to_shop_db_222. A build with a different code opens a separate file, and the listed
        // migrations apply within that file.
        db = Room.databaseBuilder(
                getApplicationContext(),
                MyDatabase.class,
                "go_to_shop_db_" + BuildConfig.VERSION_CODE)
                .addMigrations(MyDatabase.MIGRATION_1_2,
                        MyDatabase.MIGRATION_2_3,
                        MyDatabase.MIGRATION_3_4,
                        MyDatabase.MIGRATION_4_5,
                        MyDatabase.MIGRATION_5_6).build();
        L.init(BuildConfig.DEBUG);
        // Created after L.init and the Firebase setup; getEventSender returns null until this line
        // has run.
        eventSender = new FirebaseEventSender(this);
        NetworkUtils.init(this);

        // init methods
        AdsManager.init(this);
        initFresco();
        VKSdk.initialize(app);
        if (PRINT_FINGER) {
            printFingerPrint();
        }

        //injections
        updateInjections();
    }

    //log
    //<editor-fold desc=Logs>
    private static void logNetworkChange(NetworkInfo networkInfo) {
        L.d(TAG, "onNetworkChanger: " + NetworkUtils.isConnected(networkInfo));
    }
    //</editor-fold>

    private void printFingerPrint() {
    }

    private void initFresco() {
        Set<RequestListener> requestListeners = new HashSet<>();
        // Logs each failed image request with its source URI, calling super first so the base
        // listener's behaviour is kept.
        requestListeners.add(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                super.onRequestFailure(request, requestId, throwable, isPrefetch);
                L.e(TAG, "Fresco download error! " + request.getSourceUri(), throwable);
            }
        });

        // Downsampling lets Fresco decode large images at a reduced size when they are resized for
        // display.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setRequestListeners(requestListeners)
                        .setDownsampleEnabled(true)
                        .build());
    }

    /**
     * Public so it can be run again later to rebuild every repository. The favourites injection
     * receives the userRepository field as it stands after the user injection, so the order of
     * these calls matters.
     */
    public void updateInjections(){
        new UserDependencyInjections().inject(this);
        new SettingsDependencyInjections().inject(this);
        new CitiesDependencyInjections().inject(this);
        new ShopsDependencyInjections().inject(this);
        new FavoriteProductDependencyInjections().inject(this, userRepository);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only stored here. It starts false, and setting and reading it is up to the callers.
     */
    public void setForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean inForeground() {
        return inForeground;
    }

    public Settings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(Settings appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * Returns the singleton that AppCache.init prepared in onCreate.
     */
    public AppCache getCache() {
        return AppCache.getInstance();
    }

    /**
     * synchronized so that concurrent first calls build exactly one Gson; later calls reuse it.
     */
    public synchronized Gson gson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    public IEventSender getEventSender() {
        return eventSender;
    }

    public Handler getHandler() {
        return handler;
    }
}
