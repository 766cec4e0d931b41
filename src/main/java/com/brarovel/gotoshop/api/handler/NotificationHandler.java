/*
 * Pages through the current user's notifications 20 at a time, keeping the server's total and the
 * last page received. load skips the request when the page lies past a known total and hands back
 * the kept list with total 0; cancel resets that state and stops a pending request.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.api.model.notification.Notifications;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationHandler extends BaseHandler {

  private static final int LIMIT = 20;
  /**
   * Null is passed as the fields argument of every request.
   */
  private static final String ALL_FIELDS = null;

  private Call<Notifications> call;

  /**
   * -1 means no total is known yet, so the skip check in load never fires.
   */
  private int total = -1;
  private List<Notification> cachedNotificationList;

  public NotificationHandler(BaseActivity activity) {
    super(activity);
  }

  public void load(final int page, final OnLoadListListener<Notification> listener) {
    // Example: with total 40, page 3 gives 60 - 20 = 40, which is not below 40, so no request is
    // sent.
    if (total > 0 && (page * LIMIT - LIMIT) >= total) {
      if (cachedNotificationList == null) cachedNotificationList = new ArrayList<>(0);
      // listener is called without a null check here.
      listener.onLoaded(cachedNotificationList, 0);
      return;
    }
    User user = GlobalIntent.getUser();
    if (user != null) {
      // Offset is page times 20, e.g. page 2 asks from 40.
      call = API.INSTANCE.getServiceApi().getNotifications(user.getUserId(), LIMIT, page * LIMIT, ALL_FIELDS,
          GlobalIntent.getAuthToken());
      call.enqueue(new SnackBarNoInternetCallback<Notifications>(getActivity()) {
        @Override
        public void onResponse(Call<Notifications> call, Response<Notifications> response) {
          super.onResponse(call, response);
          if (response.isSuccessful()) {
            Notifications notifications = response.body();
            total = notifications.getTotalCount();
            // Only the latest page is kept, replacing the one before.
            cachedNotificationList = notifications.getNotifications();
            if (listener != null) listener.onLoaded(cachedNotificationList, total);
          } else {
            ErrorData data = ErrorHandler.handleErrors(response);
            // A null ErrorData is reported with a fixed message.
            if (listener != null) listener.onError(data == null ? "UNKNOWN ErrorData!" : data.getMessage());
          }
        }
      });
    } else {
      listener.onError("Error! No user found!");
    }
  }

  /**
   * Clears the kept list in place and forgets the total, so the next load always asks the server.
   */
  public void cancel() {
    total = -1;
    if (cachedNotificationList != null && !cachedNotificationList.isEmpty())
      cachedNotificationList.clear();
    if (call != null) {
      // Only a request that was started and is not yet cancelled is cancelled.
      if (call.isExecuted() && !call.isCanceled()) call.cancel();
    }
    call = null;
  }
}
