/*
 * Static helpers around the Firebase instance token: deleting the instance id, reading the current
 * token, and sending the token to the server for the signed-in session. Deletion runs off the
 * calling thread on serviceIO, one executor shared by all calls. Registration only enqueues a
 * Retrofit call and returns at once.
 */
package com.brarovel.gotoshop.app.notif;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.NoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil_";
    /**
     * A single thread, so queued deletions run one at a time in call order.
     */
    private static ExecutorService serviceIO = Executors.newSingleThreadExecutor();

    public static void tryDeleteToken() {
        Log.d(TAG, "tryRegisterToken: ");

        final FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        if (firebaseInstanceId != null) {

            serviceIO.execute(() -> {
                try {
                    // A failure surfaces as IOException and is only logged; the caller is not
                    // told.
                    firebaseInstanceId.deleteInstanceId();
                } catch (IOException e) {
                    Log.e(TAG, "tryRegisterToken: ERROR!: ", e);
                }
            });

        } else {
            Log.d(TAG, "tryRegisterToken: ERROR!: instance == null");
        }
    }

    /**
     * Try register FCM token
     */
    public static void tryRegisterToken() {
        Log.d(TAG, "tryRegisterToken: ");
        final FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        if (firebaseInstanceId != null) {
            // getToken() can return null before a token exists; TextUtils.isEmpty treats null and
            // empty alike.
            String token = firebaseInstanceId.getToken();
            if (!TextUtils.isEmpty(token)) {
                setPushToken(token);
            } else {
                Log.d(TAG, "tryRegisterToken: ERROR!: token isEmpty");
            }
        } else {
            Log.d(TAG, "tryRegisterToken: ERROR!: instance == null");
        }
    }

    /**
     * Unlike tryRegisterToken, this has no null or empty check, so it can return null.
     */
    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Set push token for user session
     *
     * @param token FCM Token
     */
    public static void setPushToken(String token) {
        Log.d(TAG, "setPushToken: " + token);

        // The request is sent only when GlobalIntent has a site token; the auth token and the
        // app's version code go along with the FCM token.
        if (!TextUtils.isEmpty(GlobalIntent.getTokenSite())) {
            Log.d(TAG, "setPushToken: Set push!");
            API.INSTANCE.getServiceApi().setPushToken(token, BuildConfig.VERSION_CODE, GlobalIntent.getAuthToken()).enqueue(new NoInternetCallback<SuccessResponse>() {

                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "setPushToken: onResponse: Success!" + response.message());
                    } else {
                        // Responses outside the 2xx range are passed to ErrorHandler.
                        ErrorHandler.handleErrors(response);
                    }
                }
            });
        } else {
            Log.d(TAG, "setPushToken: ERROR!: token site isEmpty");
        }
    }
}
