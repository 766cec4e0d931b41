/*
 * Fetches the catalogs of a city, optionally narrowed to one shop, six per request from the given
 * offset, and passes them to the listener. An error status goes only to ErrorHandler, and the
 * listener is not called. A transport failure passes null, and a retry started by the base
 * callback may later pass real catalogs.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.catalog.Catalogs;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

public class CatalogsHandler {
    BaseActivity activity;

    public CatalogsHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void getCatalogList(int cityId, Shop shop, OnActionsInCatalogListener listener, int offset) {
        // Passes a null shop id when the shop or its id is missing.
        String id = shop != null && shop.getId() != null ? shop.getId().toString() : null;
        // 6 is the page size; the caller advances the offset.
        API.INSTANCE.getServiceApi().getShopCatalogs(cityId, id, 6, offset).enqueue(new SnackBarNoInternetCallback<Catalogs>(activity) {
            @Override
            public void onResponse(Call<Catalogs> call, Response<Catalogs> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    listener.setCatalogs(response.body());
                } else {
                    ErrorHandler.handleErrors(response);
                }

            }

            @Override
            public void onFailure(Call<Catalogs> call, Throwable t) {
                super.onFailure(call, t);
                listener.setCatalogs(null);
            }
        });
    }

    public interface OnActionsInCatalogListener {
        void setCatalogs(Catalogs result);
    }
}
