/*
 * Loads shops for a city, with optional search text, category and location. It fetches pages of 25
 * into one held list and re-requests until the held count reaches the server total, then delivers
 * the whole list. updateShops records the search as the current query and starts at offset 0.
 * Replies for any other query are dropped, and clear() cancels the latest call and resets the
 * list, total and query. isRunning tracks whether a paged load chain is in flight. loadAll fetches
 * card shops in one request and does not touch the held list.
 */
package com.brarovel.gotoshop.api.handler;

import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsHandler extends BaseHandler {

    public static final String FIELDS = "id,name,categories_id,image100,image50,image25,imagemap,discounts,distance";
    public static final String ALL_FIELDS = null;

    private static int COUNT_IN_PAGE = 25;
    private static final String TAG = "ShopsHandler";

    private List<Shop> shopsList = new ArrayList<>();
    /**
     * The most recently enqueued call: either the latest page request or the loadAll request.
     * clear() cancels only this one.
     */
    private Call<ShopsWrapper> shopsCall;
    private String mSearch;
    /**
     * -1 until a response arrives and again after clear().
     */
    private int total = -1;

    /**
     * Set when a request starts; cleared when the list is delivered, an unsuccessful response
     * arrives or the request fails (a cancelled one included).
     */
    private boolean isRunning = false;

    public boolean isRunning() {
        return isRunning;
    }

    public ShopsHandler(BaseActivity activity) {
        super(activity);
    }

    private void update(
            final BaseActivity activity /*for snackBar*/,
            final City city, final String search, final Integer categoryId,
            final StrLocation location,
            int shopOffset,
            final OnLoadListListener<Shop> shopsListener
    ) {
        isRunning = true;

        String lat = null, lon = null;

        // Location is used only when its latitude is non-empty. The longitude is then taken as
        // given.
        if (location != null && !TextUtils.isEmpty(location.lat)) {
            lat = location.lat;
            lon = location.lng;
        }

        final Integer cityId = city == null ? null : city.getId();

        Integer cat_id = categoryId;
        // A category id of -1 sends no category filter.
        if (categoryId != null && categoryId == -1) cat_id = null;

        final Integer finalCategoryId = cat_id;
        shopsCall = API.INSTANCE.getServiceApi().getShops(COUNT_IN_PAGE, search,
                lat, lon, cat_id, cityId, FIELDS, shopOffset);
        shopsCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(activity) {

            @Override
            public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ShopsWrapper wrapper = response.body();
                    // A response for a search other than the latest one passed to updateShops (or
                    // the null that clear() leaves) is dropped, so late replies to earlier queries
                    // are not mixed in.
                    if (!TextUtils.equals(mSearch, search)) return;
                    total = wrapper.getTotalCount();
                    List<Shop> list = wrapper.getShops();

                    // An empty page ends loading and delivers what is already held, even if that
                    // is below the total.
                    if (list.isEmpty()) {
                        isRunning = false;
                        shopsListener.onLoaded(shopsList, total);
                    } else {
                        Log.d(TAG, "onResponse: " + total);

                        for (Shop shop : list) {
                            // Shops already held, as found by indexOf, are not added again. Only
                            // their near flag is refreshed from the current location.
                            int indexInList = shopsList.indexOf(shop);
                            if (indexInList < 0) {
                                if (location != null && location.lat != null && !location.lat.isEmpty()) {
                                    // New shops are marked near only when a location with a
                                    // latitude was given.
                                    shop.setNear(true);
                                }
                                shopsList.add(shop);
                                continue;
                            } else {
                                if (indexInList < shopsList.size()) {
                                    Shop tmp = shopsList.get(indexInList);
                                    if (tmp != null)
                                        tmp.setNear(location != null && location.lat != null && !location.lat.isEmpty());
                                }
                            }
                        }

                        // Delivery happens once the held count reaches the total. For example, a
                        // total of 60 gives offsets 0, 25 and 50. With a null search and a total
                        // of 0, the next page is requested instead.
                        if (shopsList.size() >= total && (search != null || total != 0)) {
                            isRunning = false;
                            shopsListener.onLoaded(shopsList, total);
                        } else {
                            update(ShopsHandler.this.getActivity(), city, search, finalCategoryId,
                                    location, shopOffset + COUNT_IN_PAGE, shopsListener);
                        }
                    }
                } else {
                    // The chain ends here, so the flag is cleared before the listener learns of
                    // the error. A missing ErrorData falls back to a fixed message.
                    isRunning = false;
                    ErrorData error = ErrorHandler.handleErrors(response);
                    if (shopsListener != null) {
                        shopsListener.onError(error == null ? "UNKNOWN ErrorData!" : error.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopsWrapper> call, Throwable t) {
                super.onFailure(call, t);
                // A failure, including a cancel from clear(), also ends the chain.
                isRunning = false;
                if (shopsListener != null) {
                    shopsListener.onError("Network is unreachable");
                }
            }
        });
    }

    public void loadAll(
            final BaseActivity activity /*for snackBar*/,
            final OnLoadListListener<Shop> shopsListener
    ) {
        // Asks for up to 9999 shops in one request with the fixed argument "1,2". It replaces
        // shopsCall, so a later clear() cancels this call rather than a running paged load.
        shopsCall = API.INSTANCE.getServiceApi().getCardShops(9999, "1,2");
        shopsCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(activity) {

            @Override
            public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ShopsWrapper wrapper = response.body();
                    // Sets the shared total, but the received list goes straight to the listener
                    // without being merged into shopsList.
                    total = wrapper.getTotalCount();
                    List<Shop> list = wrapper.getShops();
                    shopsListener.onLoaded(list, total);
                } else {
                    ErrorData error = ErrorHandler.handleErrors(response);
                    if (shopsListener != null) {
                        shopsListener.onError(error == null ? "UNKNOWN ErrorData!" : error.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopsWrapper> call, Throwable t) {
                super.onFailure(call, t);
                if (shopsListener != null) {
                    shopsListener.onError("Network is unreachable");
                }
            }
        });
    }

    /**
     * Call update shops list
     */
    public void updateShops(City city, String search, Integer categoryId,
                            StrLocation location,
                            OnLoadListListener<Shop> shopsListener
    ) {
        // Set before the request, so every reply in this chain compares equal, and replies still
        // arriving from earlier searches do not.
        mSearch = search;
        update(getActivity(), city, search, categoryId,
                location, 0, shopsListener);
    }

    /**
     * Очистка массива
     */
    public void clear() {
        // Cancelling triggers onFailure, which clears isRunning and reports an error to that
        // call's listener.
        if (shopsCall != null) shopsCall.cancel();
        shopsList.clear();
        total = -1;
        mSearch = null;
    }
}
