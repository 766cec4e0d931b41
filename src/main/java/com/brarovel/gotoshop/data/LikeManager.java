/*
 * Sends like and unlike requests for an item id through the shared service API, attaching the
 * stored auth token, and sends both replies through one handler. Each request runs asynchronously.
 * The callback wrapper bound to the activity receives the response first. The handler then either
 * passes a successful Like to the caller's callback or passes a failed response to the error
 * handler.
 */
package com.brarovel.gotoshop.data;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.Like;
import com.brarovel.gotoshop.api.model.base.SuccessResponseKt;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import retrofit2.Call;
import retrofit2.Response;

public class LikeManager {
    private static final String TAG = "LikeManager";

    /**
     * Receives the Like returned by the server; handleLike ignores the int it returns.
     */
    public interface OnLikeCallback {
         int liked(Like like);
    }

    public static void like(BaseActivity activity, Long id, OnLikeCallback onLikeCallback) {
        API.INSTANCE.getServiceApi().like(id, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<Like>(activity) {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                super.onResponse(call, response);
                LikeManager.handleLike(response, onLikeCallback);
            }
        });
    }

    /**
     * The callback fires only when the HTTP status is successful, the callback is non-null and
     * SuccessResponseKt.isSuccess accepts the body. A successful status whose body fails that
     * check is dropped without any call. A non-successful status goes to ErrorHandler and the
     * callback is not called.
     */
    private static void handleLike(Response<Like> response, OnLikeCallback onLikeCallback) {
        if (response.isSuccessful()) {
            Like like = response.body();
            if (onLikeCallback != null && SuccessResponseKt.isSuccess(like)) {
                onLikeCallback.liked(like);
            }
        } else {
            ErrorHandler.handleErrors(response);
        }
    }

    /**
     * Same flow as like but hits the dislike endpoint. The reply is still read as a Like and goes
     * through the same handler.
     */
    public static void dislike(BaseActivity activity, Long id, OnLikeCallback onLikeCallback) {
        API.INSTANCE.getServiceApi().dislike(id, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<Like>(activity) {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                super.onResponse(call, response);
                LikeManager.handleLike(response, onLikeCallback);
            }
        });
    }
}
