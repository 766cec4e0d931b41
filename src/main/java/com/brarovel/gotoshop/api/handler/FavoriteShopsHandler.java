/*
 * Loads, adds and removes the user's favorite shops through the API, backed by the cache from App
 * and a static time of the last server change. load serves the cached list while that time is
 * younger than the given window and otherwise asks the server for up to 100 shops. add and delete
 * edit the cached list first, then send their request; a success reply refreshes the time. running
 * and updateCall track the list request so clear can cancel it.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.cache.favoriteshops.FavoriteShopsCache;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteShopsHandler extends BaseHandler {

  private static final String TAG = "FavoriteShopsHandler_";

  private Call<ShopsWrapper> updateCall;

  private boolean running;
  private Call<SuccessResponse> addCall;
  private Call<SuccessResponse> deleteCall;
  /**
   * Static, so shared by all instances; it stays 0 until the first success, so a first load with
   * any realistic window goes to the server.
   */
  private static long lastUpdatedTime;

  public FavoriteShopsHandler(BaseActivity activity) {
    super(activity);
  }

  public static long getLastUpdatedTime() {
    return lastUpdatedTime;
  }

  public static void setLastUpdatedTime(final long lastUpdatedTime) {
    FavoriteShopsHandler.lastUpdatedTime = lastUpdatedTime;
  }

  /**
   * stamp is a freshness window in milliseconds: with 300000 and a last update 2 minutes ago the
   * cache is used, after 6 minutes the server. A null cached list also goes to the server.
   */
  public void load(City city, final OnLoadListListener<Shop> listener, long stamp) {
    if ((System.currentTimeMillis() - getLastUpdatedTime()) < stamp) {
      // not need update cache for some time
      // try load from cache
      List<Shop> shopList = App.get().getCache().getFavoriteShops().load();
      if (shopList == null) {
        Log.d(TAG, "load: SERVER");
        // One request of 100 from offset 0; no further pages are fetched.
        updateOnServer(city, 100, 0, listener);
      } else if (listener != null) {
        Log.d(TAG, "load: CACHE");
        listener.onLoaded(shopList, shopList.size());
      }
    } else {
      // cache is old go server!
      Log.d(TAG, "load: SERVER");
      updateOnServer(city, 100, 0, listener);
    }
  }

  private void updateOnServer(City city, int limit, int offset, final OnLoadListListener<Shop> listener) {
    running = true;
    updateCall =
        API.INSTANCE.getServiceApi().getFavoriteShops(city.getId(), limit, offset,
            GlobalIntent.getAuthToken());
    updateCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(getActivity()) {
      @Override
      public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          ShopsWrapper shopsWrapper = response.body();
          // The body is used without a null check.
          List<Shop> shopList = shopsWrapper.getShops();
          if (listener != null) {
            Log.d(TAG, "load: SERVER");
            // The listener gets the server's total count, which can be larger than the list it
            // receives, and it is called before the cache is saved.
            listener.onLoaded(shopList, shopsWrapper.getTotalCount());
          }
          App.get().getCache().getFavoriteShops().save(shopList);
          setLastUpdatedTime(System.currentTimeMillis());
        } else {
          ErrorHandler.handleErrors(response);
        }
        // Cleared after any response, successful or not.
        FavoriteShopsHandler.this.running = false;
      }
    });
  }

  /**
   * Adds to the list that the cache's load returned; only when load returns null is a new
   * one-element list saved. An error reply leaves that local change in place.
   */
  public void add(final Shop shop, City city, final OnLoadListener<SuccessResponse> listener) {
    final FavoriteShopsCache cache = App.get().getCache().getFavoriteShops();
    final List<Shop> shopList = cache.load();
    if (shopList != null) {
      shopList.add(shop);
    } else {
      cache.save(new ArrayList<Shop>(Arrays.asList(shop)));
    }
    addCall =
        API.INSTANCE.getServiceApi().addFavoriteShop(city.getId(), shop.getId(), GlobalIntent.getAuthToken());
    addCall.enqueue(new SnackBarNoInternetCallback<SuccessResponse>(getActivity()) {
      @Override
      public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          setLastUpdatedTime(System.currentTimeMillis());
          if (listener != null) {
            listener.onLoaded(response.body());
          }
        } else {
          ErrorHandler.handleErrors(response);
        }
      }
    });
  }

  /**
   * Removes the shop from the loaded list by equals before the request; an error reply does not
   * put it back.
   */
  public void delete(Shop shop, City city, final OnLoadListener<SuccessResponse> listener) {
    final FavoriteShopsCache cache = App.get().getCache().getFavoriteShops();
    if (cache != null) {
      final List<Shop> shopList = cache.load();
      if (shopList != null) {
        shopList.remove(shop);
      }
    }
    deleteCall =
        API.INSTANCE.getServiceApi().deleteFavoriteShop(city.getId(), shop.getId(), GlobalIntent.getAuthToken());
    deleteCall.enqueue(new SnackBarNoInternetCallback<SuccessResponse>(getActivity()) {
      @Override
      public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          setLastUpdatedTime(System.currentTimeMillis());
          if (listener != null) {
            listener.onLoaded(response.body());
          }
        } else {
          ErrorHandler.handleErrors(response);
        }
      }
    });
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Cancels only the list request; add and delete calls keep running.
   */
  public void clear() {
    if (updateCall != null && !updateCall.isCanceled()) {
      updateCall.cancel();
    }
    running = false;
  }
}
