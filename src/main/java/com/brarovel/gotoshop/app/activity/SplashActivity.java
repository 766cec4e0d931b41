/*
 * Runs at app launch. onCreate applies the saved locale, or the user-setting language if none is
 * saved. onResume then either restores the saved account through a social or hash login, or
 * fetches app settings. Most of these results lead to navigateToApp. That method sends the user to
 * the city chooser, or loads the city, categories and shops one after another and opens the
 * product detail, notifications or shops screen. In parallel it stores the account's favorites in
 * the local database.
 */
package com.brarovel.gotoshop.app.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.NoInternetSnackbarManager;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductWrapper;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopWrapper;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.auth.BaseAuthActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.notif.view.BaseNotificationView;
import com.brarovel.gotoshop.app.notif.view.CommentFeedbackNotificationView;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.data.core.NoCancelable;
import com.brarovel.gotoshop.data.settings.SettingsRequestData;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.ImageUtils;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseAuthActivity {

  private static final String TAG = "SplashActivity_";

  /**
   * The stored site id and token are cleared, and the user marked signed out, only when an error
   * object is present. With a null error the saved credentials stay, and startup continues either
   * way.
   */
  @Override protected void handleLoginError(ErrorData errorData) {
    if (errorData != null) {
      GlobalIntent.setSiteId("");
      GlobalIntent.setTokenSite("");
      GlobalIntent.setAuth(false);
    }
    navigateToApp();
  }

  /**
   * A response counts as a login only if its body has a non-empty access token. Otherwise the
   * stored site credentials are cleared, as on an error.
   */
  @Override protected void handleLoginSuccess(Response<UserWrapper> response) {
    UserWrapper body = response.body();

    if (body != null && !TextUtils.isEmpty(body.getAccessToken())) {
      Log.d(TAG, "handleLoginSuccess: ");
      GlobalIntent.setAuth(true);
    } else {
      GlobalIntent.setSiteId("");
      GlobalIntent.setTokenSite("");
      GlobalIntent.setAuth(false);
    }
    navigateToApp();
  }

  /**
   * Only the "user_not_found" message drops the stored credentials and auth flag. Other social
   * login errors leave the auth state as it was.
   */
  @Override protected void handleSocialLoginError(ErrorData errorData) {
    if (errorData != null) {
      if (errorData.getMessage().equals("user_not_found")) {
        GlobalIntent.setAuth(false);
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
      }
    }
    navigateToApp();
  }

  @Override protected void handleSocialLoginSuccess(Response<UserWrapper> response) {
    GlobalIntent.setAuth(true);
    navigateToApp();
  }

  /**
   * The registration result does not change the stored auth state, and startup continues in both
   * cases.
   */
  @Override protected void handleSocialRegisterError(ErrorData errorData) {
    navigateToApp();
  }

  @Override protected void handleSocialRegisterSuccess(Response<UserWrapper> response) {
    navigateToApp();
  }

  /**
   * The fetched hash is passed to login together with the saved email and password. If there is no
   * body, the credentials are cleared and the splash just finishes without navigating anywhere.
   */
  @Override protected void handleLoginHashSuccess(Response<LoginHash> response) {
    LoginHash body = response.body();

    if (body != null) {
      String hash = body.getHash();
      login(GlobalIntent.getUser().getEmail(), GlobalIntent.getPassword(), hash);
    } else {
      GlobalIntent.setSiteId("");
      GlobalIntent.setTokenSite("");
      GlobalIntent.setAuth(false);
      finish();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BaseNotificationView.hide(getApplicationContext());
    App.setExit(false);
    // A locale saved earlier wins. Otherwise the user-setting language is lower-cased, so "EN"
    // becomes "en", and saved, which lets the next launch take the first branch.
    Locale loadLocale = GlobalIntent.loadLocale(getBaseContext());
    Log.d(TAG, "onCreate: " + loadLocale);
    if (loadLocale == null) {
      loadLocale = new Locale(
        UserSettingManager.getInstance(App.get()).getUserSetting().getLang().toLowerCase());
      GlobalIntent.saveLocale(getBaseContext(), loadLocale);
    }
    // The default locale and the base context's resources are switched before setContentView, so
    // the splash layout and later string lookups use that language.
    Locale.setDefault(loadLocale);
    Configuration config = new Configuration();
    config.locale = loadLocale;
    getBaseContext().getResources().updateConfiguration(config, null);
    setContentView(R.layout.activity_splash);
    // This runs before onResume, which reads the saved site id through GlobalIntent.
    GlobalIntent.loadData(getBaseContext());
    App.setNewFavoriteSession(true);
  }

  /**
   * Requests app settings from the repository and passes whether the device is online. On success
   * the settings are stored on App and startup continues. On error, code -1 shows the no-internet
   * snackbar and the error data goes to ErrorHandler, but nothing navigates.
   */
  private void updateAppSettings() {
    boolean isConnected = NetworkUtils.isConnected(getApplicationContext());
    SettingsRequestData requestData = new SettingsRequestData(isConnected);
    NoInternetSnackbarManager manager = new NoInternetSnackbarManager(this);
    IDataCallback callback = new IDataCallback<Settings, String>() {
      @Override public void onSuccess(Settings settings) {
        manager.onSuccess();
        App.get().setAppSettings(settings);
        navigateToApp();
      }

      @Override public void onError(IBaseError<? extends String> error) {
        Integer code = error.getCode();
        // code is an Integer, so the null check comes first to avoid unboxing null.
        if (code != null && code == -1) {
          manager.onFailure(error.getT());
        }
        ErrorHandler.handleErrorData(error.getData());
      }
    };
    IDataCancelable task = App.get().settingsRepository.get(requestData, callback);

    // Only a task that can be cancelled is handed to the snackbar manager, and NoCancelable
    // results are left out.
    if (!(task instanceof NoCancelable)) {
      manager.setCancelable(task);
    }
  }

  /**
   * This runs on every resume, so coming back to the splash repeats the login or settings request.
   * A saved site id means an account to restore: social login if a social provider is also saved,
   * otherwise the hash login. Without a site id, only the settings are fetched.
   */
  @Override protected void onResume() {
    super.onResume();

    if (!GlobalIntent.getSiteId().isEmpty()) {
      if (!TextUtils.isEmpty(GlobalIntent.social) && !TextUtils.isEmpty(GlobalIntent.getSiteId())) {
        loginSocial();
      } else {
        loginHash();
      }
    } else {
      updateAppSettings();
    }
  }

  private void navigateToApp() {
    // The whole body runs on the UI thread, since callers include result callbacks of network and
    // repository requests.
    runOnUiThread(() -> {
      // With no chosen city the user goes to the city chooser, and none of the loading or
      // favorites request below runs.
      if (GlobalIntent.getCity() == null) {
        ChooseForAppCityActivity.start(this, true);
        closeSplash();
      } else {
        // The city, categories and shops load one after another, each started from the previous
        // step's listener.
        GlobalIntent.loadCity(this, () -> {
          GlobalCategories.loadCategory(this, new BaseHandler.OnLoadListListener<CategoryShops>() {
            @Override public void onLoaded(List<CategoryShops> categories, int total) {
              Log.d(TAG,
                "onLoaded() called with: loadCity = [" + categories + "], total = [" + total + "]");
              // A tap on a comment-feedback notification goes straight to the product when the
              // user is signed in. Signed-out users get the normal shop loading, which then opens
              // the notifications screen because the action matches.
              if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())
                && getIntent().getIntExtra(BaseNotificationView.EXTRA_NOTIFICATION_TYPE,
                -1) == CommentFeedbackNotificationView.ID) {
                if (GlobalIntent.isAuth()) {
                  startDetailActivity();
                } else {
                  GlobalShops.loadAll(SplashActivity.this, new BaseHandler.OnLoadListListener<Shop>() {
                    @Override public void onLoaded(List<Shop> shops, int total) {
                      Log.d(TAG, "onLoaded() called with: loadShops = ["
                        + shops
                        + "], total = ["
                        + total
                        + "]");
                      // Shop icons are prefetched and the list is stored in GlobalShops before the
                      // next screen opens.
                      for (Shop item : shops) {
                        ImageUtils.prefetch(item.getUrlIcon());
                      }
                      GlobalShops.setShops(shops);
                      // Any notification tap leads to the notifications list; otherwise the shops
                      // screen opens.
                      if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                        NotificationActivity.start(SplashActivity.this);
                      } else {
                        ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                      }
                      closeSplash();
                    }

                    // A failed shop load still moves on to the same screen as on success, just
                    // without storing a shop list.
                    @Override public void onError(String error) {
                      Log.d(TAG, "onError() called with: error = [" + error + "]");
                      if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                        NotificationActivity.start(SplashActivity.this);
                      } else {
                        ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                      }
                      closeSplash();
                    }
                  });
                }
              } else {
                // Same shop loading and screen choice as the signed-out notification branch above.
                GlobalShops.loadAll(SplashActivity.this, new BaseHandler.OnLoadListListener<Shop>() {
                  @Override public void onLoaded(List<Shop> shops, int total) {
                    Log.d(TAG, "onLoaded() called with: loadShops = ["
                      + shops
                      + "], total = ["
                      + total
                      + "]");
                    for (Shop item : shops) {
                      ImageUtils.prefetch(item.getUrlIcon());
                    }
                    GlobalShops.setShops(shops);
                    if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                      NotificationActivity.start(SplashActivity.this);
                    } else {
                      ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                    }
                    closeSplash();
                  }

                  @Override public void onError(String error) {
                    Log.d(TAG, "onError() called with: error = [" + error + "]");
                    if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                      NotificationActivity.start(SplashActivity.this);
                    } else {
                      ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                    }
                    closeSplash();
                  }
                });
              }
            }

            @Override public void onError(String error) {
              // Fall back to the categories cached in the local database
              AsyncTask.execute(new Runnable() {
                @Override public void run() {
                  // This runs off the UI thread because it queries the database. A cached category
                  // is added only if GlobalCategories does not already contain an equal
                  // CategoryShops, so duplicates are skipped.
                  List<CategoryShops> categoryShopsList = new ArrayList<>();
                  List<CategoryShops> categoriesList = GlobalCategories.getCategoriesList();
                  List<Category> all = App.get().getDb().categoryDao().getAll();
                  Iterator<Category> categoryIterator = all.iterator();
                  while (categoryIterator.hasNext()) {
                    CategoryShops value = new CategoryShops(categoryIterator.next());
                    if (!categoriesList.contains(value)) {
                      categoryShopsList.add(value);
                    }
                  }
                  GlobalCategories.addAllCategory(categoryShopsList);
                  // Navigation returns to the UI thread. This fallback skips the notification
                  // handling and opens the shops screen whatever the intent was.
                  runOnUiThread(() -> {
                    ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                    closeSplash();
                  });
                }
              });

              Log.d(TAG, "onError() called with: error = [" + error + "]");
            }
          });
        });
        // This sits outside the loadCity callback, so the favorites request starts without waiting
        // for that chain's listeners.
        Integer cityId = GlobalIntent.getCity().getId();
        String siteId = GlobalIntent.getSiteId();
        // Favorites are fetched only for a saved site account: the first 100 from offset 0, for
        // the current city, with FIELDS as the field list.
        if (!TextUtils.isEmpty(siteId)) {
          API.INSTANCE.getServiceApi()
            .getFavorites(siteId,
              100, 0,
              cityId,
              "favorite",
              FIELDS,
              GlobalIntent.getAuthToken())
            .enqueue(
              new SnackBarNoInternetCallback<ProductsWrapper>(this) {
                @Override
                public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
                  super.onResponse(call, response);
                  if (response.isSuccessful()) {
                    final ProductsWrapper wrapper = response.body();
                    final int totalCount = wrapper != null ? wrapper.getTotalCount() : 0;
                    // Nothing is stored when the body or its product list is missing or empty, or
                    // the total count is zero.
                    if (wrapper == null || wrapper.getProducts() == null || wrapper.getProducts().isEmpty() || totalCount == 0) {
                      return;
                    }
                    // Store the favorites locally, keeping the server order
                    AsyncTask.execute(new Runnable() {
                      @Override
                      public void run() {
                        // Each product gets its position in the response as its order, so the
                        // third product gets 2. The batch is then inserted off the UI thread.
                        List<Product> list = wrapper.getProducts();
                        List<Product> favorites = new ArrayList<>();
                        for (int orderIndex = 0; orderIndex < list.size(); orderIndex++) {
                          Product product = list.get(orderIndex);
                          product.setOrder(orderIndex);
                          favorites.add(product);
                        }
                        App.get().getDb().productDao().insert(favorites);
                      }
                    });
                  }
                }
              });
        }
      }
    });
  }

  /**
   * Opens the product named by a comment-feedback notification. It fetches the product by the
   * intent's id, then that product's shop, then starts the detail screen for result with the
   * comment id. A missing extra gives -1.
   */
  final void startDetailActivity() {
    long productId =
      getIntent().getLongExtra(BaseNotificationView.EXTRA_NOTIFICATION_PRODUCT_ID, -1);
    long commentId =
      getIntent().getLongExtra(BaseNotificationView.EXTRA_NOTIFICATION_COMMENT_ID, -1);
    API.INSTANCE.getServiceApi()
      .getProductBy(productId, ProductsHandler.ALL_FIELDS,
        GlobalIntent.getAuthToken())
      .enqueue(
        new SnackBarNoInternetCallback<ProductWrapper>(this) {
          @Override
          public void onResponse(Call<ProductWrapper> call,
                                 Response<ProductWrapper> response) {
            super.onResponse(call, response);
            Log.d(TAG, "getProductBy: onResponse: ");
            if (response.isSuccessful()) {
              Product product = response.body().getProduct();
              API.INSTANCE.getServiceApi()
                .getShopBy(product.getShopsIds().get(0), ShopsHandler.ALL_FIELDS)
                .enqueue(
                  new SnackBarNoInternetCallback<ShopWrapper>(SplashActivity.this) {
                    @Override
                    public void onResponse(Call<ShopWrapper> call,
                                           Response<ShopWrapper> response) {
                      super.onResponse(call, response);
                      Log.d(TAG, "getShopBy: onResponse: ");
                      if (response.isSuccessful()) {
                        Shop shop = response.body().getShop();
                        ProductDetailActivityHelper.startForResult(SplashActivity.this, product, shop, commentId, false);
                      } else {
                        ErrorHandler.handleErrors(response);
                      }
                      // The splash finishes after the shop response, whether it succeeded or not.
                      // After a failed product response it stays open.
                      closeSplash();
                    }
                  });
            } else {
              ErrorHandler.handleErrors(response);
            }
          }
        });
  }

  /**
   * A comma-separated list of product fields, sent with the favorites request.
   */
  private String FIELDS =
    "id,name,image336,imagefull,countPlus,countMinus,discounts_id,"
      + "shops_ids,comments,daystitle,noted,date,discount_name,color,"
      + "url,notalladdr,liked,priceafter,pricebefore,units";

  /**
   * Used by the navigation branches to end the splash, so it is not left in the back stack.
   */
  final void closeSplash() {
    finish();
  }
}
