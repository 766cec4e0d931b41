/*
 * Retrofit callback base whose subclasses handle responses, while any failure is logged and passed
 * to GlobalIntent.runNoConnect with the application context.
 */
package com.brarovel.gotoshop.api;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.L;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class NoInternetCallback<T> implements Callback<T> {
    private static final String TAG = "NoInternet_";

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        L.e(TAG, "onFailure: ", t);
        GlobalIntent.runNoConnect(App.get(), false);
    }
}
