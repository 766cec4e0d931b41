/*
 * Handles Firebase Cloud Messaging events. When no site id is set, an incoming message is not
 * shown; instead the server is asked to delete the current token. Otherwise the message is turned
 * into a local push, but only while the app is in the background. New tokens go through
 * sendRegistrationToServer, which does one of two things. It either deletes the token on the
 * server, guarded by a stored first-token flag, or clears that flag and registers the token
 * through NotificationUtil. showNotification reads the type, title, body and content entries and
 * passes the parsed content to the matching notification view.
 */
package com.brarovel.gotoshop.app.notif;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.NoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.app.notif.model.CommentFeedbackNotificationModel;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsInShopNotificationModel;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsNotificationModel;
import com.brarovel.gotoshop.app.notif.model.OneDiscountNotificationModel;
import com.brarovel.gotoshop.app.notif.view.CommentFeedbackNotificationView;
import com.brarovel.gotoshop.app.notif.view.ManyDiscountsInShopNotificationView;
import com.brarovel.gotoshop.app.notif.view.ManyDiscountsNotificationView;
import com.brarovel.gotoshop.app.notif.view.OneDiscountNotificationView;
import com.brarovel.gotoshop.app.notif.view.UnreadCommentsNotificationView;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingSer_";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();

        // With no site id, the message is dropped and the server is asked to forget this device's
        // current token; the empty onResponse ignores the result.
        if (GlobalIntent.isSiteIdEmpty()) {
            API.INSTANCE.getServiceApi().deleteToken(NotificationUtil.getPushToken()).enqueue(new NoInternetCallback<SuccessResponse>() {

                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {

                }
            });
        } else {

            // only show the push while the app is in the background
            if (!App.get().inForeground()) {
                showNotification(getBaseContext(), data);
            }
        }
    }

    /**
     * Firebase calls this when a token is first created or later rotated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }


    /**
     * Send instanceId to server (Gotoshop API).
     *
     * @param newToken The token
     */
    private void sendRegistrationToServer(String newToken) {
        // The first-token preference defaults to true, so while the site id is empty a delete
        // request is sent for each new token until one succeeds and stores false.
        if (GlobalIntent.isSiteIdEmpty()) {
            if (PrefUtils.getBoolean(getApplicationContext(), R.string.pref_category_main, R.string.pref_key_first_token, true)) {
                Log.d(TAG, "sendRegistrationToServer: deleteToken");
                API.INSTANCE.getServiceApi().deleteToken(newToken).enqueue(new NoInternetCallback<SuccessResponse>() {

                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        if (response.isSuccessful()) {
                            PrefUtils.saveBoolean(getApplicationContext(), R.string.pref_category_main, R.string.pref_key_first_token, false);
                        }
                    }
                });
            }
        } else {//session ready apply token for user in app
            Log.d(TAG, "sendRegistrationToServer: setToken");
            // Storing false here means a later token that arrives while the site id is empty is
            // not sent for deletion.
            PrefUtils.saveBoolean(getApplicationContext(), R.string.pref_category_main, R.string.pref_key_first_token, false);
            // setPushToken only calls the server when GlobalIntent has a site token.
            NotificationUtil.setPushToken(newToken);
        }
    }

    /**
     * Show push notification
     *
     * @param context Application context
     * @param data    Additional parameters
     */
    public static void showNotification(Context context, Map<String, String> data) {
        String typeStr = data.get("type");

        int type;

        // A type that is missing, empty or not made of digits falls back to 1, the single-discount
        // push.
        if (!TextUtils.isEmpty(typeStr) && TextUtils.isDigitsOnly(typeStr)) {
            // isDigitsOnly sets no length limit, so a digit string beyond int range makes parseInt
            // throw NumberFormatException, which is not caught here.
            type = Integer.parseInt(typeStr);
        } else {
            type = OneDiscountNotificationView.ID;
        }

        // A missing key gives null; title and body go to the builder as they are.
        String title = data.get("title");
        String body = data.get("body");
        String content = data.get("content");

        // Case values are the ID constants of the notification views, 1 to 5. content is parsed
        // as JSON into that type's model. Type 5 carries no content and passes null, and unknown
        // types are only logged.
        switch (type) {

            //one discount push
            case OneDiscountNotificationView.ID:
                new OneDiscountNotificationView(context, title, body).showNotification(App.get().gson().fromJson(content, OneDiscountNotificationModel.class));
                break;


            //many discounts push
            case ManyDiscountsNotificationView.ID:
                // Example: type "2" parses to 2, which matches ManyDiscountsNotificationView.ID,
                // so content is read as a ManyDiscountsNotificationModel; type "7" reaches the
                // default branch and nothing is shown.
                new ManyDiscountsNotificationView(context, title, body).showNotification(App.get().gson().fromJson(content, ManyDiscountsNotificationModel.class));
                break;

            //many discounts in one shop push
            case ManyDiscountsInShopNotificationView.ID:
                new ManyDiscountsInShopNotificationView(context, title, body).showNotification(App.get().gson().fromJson(content, ManyDiscountsInShopNotificationModel.class));
                break;

            //comment push
            case CommentFeedbackNotificationView.ID:
                new CommentFeedbackNotificationView(context, title, body).showNotification(App.get().gson().fromJson(content, CommentFeedbackNotificationModel.class));
                break;

            //unread comments push
            case UnreadCommentsNotificationView.ID:
                // UnreadCommentsNotificationView takes Void, so null is the only value there is to
                // pass.
                new UnreadCommentsNotificationView(context, title, body).showNotification(null);
                break;

            default:
                Log.e(TAG, "showNotification: NON Supported type id= " + type);
                break;
        }

    }

}
