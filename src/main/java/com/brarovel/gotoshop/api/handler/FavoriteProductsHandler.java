/*
 * Keeps the signed-in user's favorite products in one static list shared by every instance and
 * syncs it with the server. postFavorite changes that list and the running total at once, then
 * sends the add or delete request, and newCallback runs the success action only when the body
 * reports success 1. loadFavorites clears the list and starts updateFavorites, which pages through
 * the server 20 at a time until the list reaches the reported total and then writes it, in order,
 * to the local product table. On a network failure the stored rows are merged back instead. Most
 * paths end by asking NavigationActivity to refresh the favorite counter.
 */
package com.brarovel.gotoshop.api.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalFavoriteProducts;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteProductsHandler extends BaseHandler {

  private static final String TAG = "FavoriteDiscountsHand_";

  public static String error = "";

  /**
   * Static, so all handler instances and the static getters share one list; it is both the
   * in-memory cache and the paging cursor, since updateFavorites takes its size as the next
   * offset.
   */
  private static List<Product> favorites = new ArrayList<>();

  public FavoriteProductsHandler(BaseActivity activity) {
    super(activity);
  }

  /**
   * A null context skips the counter refresh and only logs.
   */
  private static void notifyUi(final Context context) {
    Log.d(TAG, "notifyUi: " + context);
    if (context != null) {
      NavigationActivity.updateFavoriteCounter(context);
    }
  }

  /**
   * Returns the shared list itself, so a caller that changes it changes the handler's state.
   */
  public static List<Product> getFavorites() {
    return favorites;
  }

  public static int getFavoritesCount() {
    return favorites.size();
  }

  /**
   * Unlike notifyUi, this passes the context on without a null check.
   */
  public static void clearFavorite(Context context) {
    Log.d(TAG, "clearFavorite: " + context);
    favorites.clear();
    NavigationActivity.updateFavoriteCounter(context);
  }

  /**
   * Per instance: set from the server's total count on each page and moved by one on each local
   * add or remove.
   */
  public int getTotal() {
    return mTotal;
  }

  private int mTotal = 0;
  /**
   * Page size for favorites; offset is recomputed from the list size before every request.
   */
  private int limit = 20;
  private int offset = 0;
  /**
   * Comma-separated product fields asked of the server for each favorite.
   */
  private String FIELDS =
      "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle," +
          "noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units";

  /**
   * The local list was already changed by postFavorite; on a success reply this only tells the
   * listener.
   */
  private void addFavorite(Product product, Integer cityId, final OnFavoriteChangedListener l) {
    Call<SuccessResponse> call =
        API.INSTANCE.getServiceApi()
            .addFavorites(GlobalIntent.getSiteId(), cityId, product.getId(),
                GlobalIntent.getAuthToken());
    call.enqueue(newCallback(getActivity(), product, new Runnable() {
      @Override
      public void run() {
        if (l != null) {
          l.onAdded(product);
        }
      }
    }));
  }

  /**
   * The product was already taken out by postFavorite, so this second remove usually finds nothing
   * and mTotal drops only when it really removes, which keeps it from going down twice.
   */
  private void deleteFavorite(Product product, Integer cityId, final OnFavoriteChangedListener l) {
    Call<SuccessResponse> call = API.INSTANCE.getServiceApi().deleteFavorites(GlobalIntent.getSiteId(),
        cityId, product.getId(), null, GlobalIntent.getAuthToken());
    call.enqueue(newCallback(getActivity(), product, new Runnable() {
      @Override
      public void run() {
        if (favorites != null && !favorites.isEmpty()) {
          if (favorites.remove(product)) mTotal--;
        }
        if (l != null) l.onRemoved(product);
      }
    }));
  }

  /**
   * The branch follows getNotedClean: 1 sets noted to 1 and adds, any other value sets 0 and
   * deletes. The list and mTotal change before the reply arrives, e.g. mTotal 5 becomes 6 at once;
   * newCallback takes the product back out on an HTTP error. getActivity() must not be null here.
   */
  public void postFavorite(Product product, Integer cityId, final OnFavoriteChangedListener l) {
    if (product.getNotedClean().equals(1)) {
      product.setNoted(1);
      if (favorites == null) favorites = new ArrayList<>();
      addFavorite(product, cityId, l);
      favorites.add(product);
      mTotal++;
    } else {
      product.setNoted(0);
      deleteFavorite(product, cityId, l);
      if (!favorites.isEmpty() && favorites.remove(product)) mTotal--;
    }
    notifyUi(getActivity().getApplicationContext());
  }

  public interface OnFavoriteChangedListener {
    void onAdded(Product product);

    void onRemoved(Product product);
  }

  private void updateFavorites(final BaseActivity activity,
                               ShopProvider shopProvider,
                               final OnLoadListListener<Product> onLoadListListener) {
    Log.d(TAG, "updateFavorites: ");
    // Without auth only the counter is refreshed; the listener is never called.
    if (!GlobalIntent.isAuth()) {
      Log.d(TAG, "updateFavorites: CANCELED siteId.isEmpty()");
      notifyUi(activity);
      return;
    }
    // Offset follows the list, e.g. after a first page of 20 the next request starts at 20.
    offset = favorites.size();
    final Integer cityId = GlobalIntent.getCity().getId();
    final String siteId = GlobalIntent.getSiteId();
    if (TextUtils.isEmpty(siteId)) {
      onLoadListListener.onError(activity.getString(R.string.error_auth_problem));
      return;
    }
    Call<ProductsWrapper> call = API.INSTANCE.getServiceApi()
        .getFavorites(siteId, limit, offset, cityId, shopProvider.getShopIds(), FIELDS,
            GlobalIntent.getAuthToken());
    call.enqueue(new SnackBarNoInternetCallback<ProductsWrapper>(activity) {
      @Override
      public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          ProductsWrapper products = response.body();
          // A null body counts as total 0 and falls into the empty branch below.
          int total = products != null ? products.getTotalCount() : 0;
          mTotal = total;
          if (products != null && products.getProducts() != null && !products.getProducts().isEmpty() && total != 0) {
            for (Product product : products.getProducts()) {
              if (!favorites.contains(product)) favorites.add(product);
            }
            // Example: total 45 gives pages of 20, 20 and 5, so this calls itself twice before the
            // list is complete.
            if (favorites.size() < total) {
              // load the next page
              Log.d(TAG, "updateFavorites: size");
              updateFavorites(FavoriteProductsHandler.this.getActivity(), shopProvider, onLoadListListener);
            } else {
              GlobalFavoriteProducts.setFavoriteProducts(favorites);
              // On a background thread the table is emptied and refilled, each product tagged with
              // its list index through setOrder so the order can be rebuilt.
              AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                  App.get().getDb().productDao().deleteAll();
                  List<Product> order = new ArrayList<>();
                  for (int i = 0; i < favorites.size(); i++) {
                    Product product = favorites.get(i);
                    product.setOrder(i);
                    order.add(product);
                  }
                  App.get().getDb().productDao().insert(order);
                  notifyUi(FavoriteProductsHandler.this.getActivity());
                }
              });
              // Runs right away with the server total, while the database write may still be in
              // progress.
              if (onLoadListListener != null) onLoadListListener.onLoaded(favorites, total);
            }
          } else {
            // The shared list is not cleared here; loadFavorites has already done that.
            if (onLoadListListener != null) onLoadListListener.onLoaded(Collections.<Product>emptyList(), 0);
            notifyUi(FavoriteProductsHandler.this.getActivity());
          }
        } else {
          // On an HTTP error the listener is not called.
          ErrorHandler.handleErrors(response);
        }
      }

      @Override
      public void onFailure(Call<ProductsWrapper> call, Throwable t) {
        // On failure the stored rows are read on an AsyncTask background thread; with none, the
        // listener and the UI update run there too.
        super.onFailure(call, t);
        // fall back to the locally stored favorites
        AsyncTask.execute(new Runnable() {
          @Override
          public void run() {
            List<Product> all = App.get().getDb().productDao().getAll();
            Collections.sort(all);
            if (all.isEmpty()) {
              if (onLoadListListener != null)
                onLoadListListener.onLoaded(Collections.<Product>emptyList(), 0);
              notifyUi(FavoriteProductsHandler.this.getActivity());
              return;
            }
            // The shared list is merged on the main thread, which reads and changes it too.
            AppExtensionKt.onUI(() -> {
              for (Product product : all) {
                if (!favorites.contains(product)) favorites.add(product);
              }
              // The global copy and the re-insert into the table happen only when a listener was
              // given.
              if (onLoadListListener != null) {
                GlobalFavoriteProducts.setFavoriteProducts(favorites);
                AsyncTask.execute(new Runnable() {
                  @Override
                  public void run() {
                    App.get().getDb().productDao().insert(favorites);
                  }
                });
                // Reports the number of stored rows as the total, not the size of the merged list.
                onLoadListListener.onLoaded(favorites, all.size());
              }
              notifyUi(FavoriteProductsHandler.this.getActivity());
              return Unit.INSTANCE;
            });
          }
        });
        Log.d(TAG, "onError() called with: error = [" + error + "]");
      }
    });
  }

  /**
   * A successful HTTP reply whose body is missing or whose success is not 1 is only logged and
   * leaves the local list as postFavorite set it. The counter is refreshed on every reply.
   */
  public Callback<SuccessResponse> newCallback(BaseActivity activity, final Product product, final Runnable actionSuccess) {
    return new SnackBarNoInternetCallback<SuccessResponse>(activity) {
      @Override
      public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          if (response.body() != null && response.body().getSuccess() == 1) {
            actionSuccess.run();
          } else {
            Log.e(TAG, "onResponse: ERROR" + response.toString());
          }
        } else {
          // On an HTTP error the product leaves the shared list and the total, which undoes an
          // add that postFavorite made in advance.
          if (favorites.remove(product)) mTotal--;
          ErrorHandler.handleErrors(response);
        }
        notifyUi(FavoriteProductsHandler.this.getActivity().getApplicationContext());
      }
    };
  }

  /**
   * Without auth the listener gets an error and nothing is sent. The list is cleared so paging
   * restarts at offset 0.
   */
  public void loadFavorites(boolean byFavoritesShops, final OnLoadListListener<Product> onLoadListListener) {
    Log.d(TAG, "loadFavorites: ");
    if (!GlobalIntent.isAuth()) {
      if (onLoadListListener != null) {
        onLoadListListener.onError("Non login!");
      }
      return;
    }
    Log.d(TAG, "loadFavorites: clear&load");
    favorites.clear();
    // The provider supplies the shop filter: "favorite" when limited to favorite shops, otherwise
    // null.
    ShopProvider shopProvider = () -> byFavoritesShops ? "favorite" : null;
    updateFavorites(getActivity(), shopProvider, onLoadListListener);
  }
}
