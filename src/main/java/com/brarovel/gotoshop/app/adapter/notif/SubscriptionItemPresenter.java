/*
 * Handles the two actions on a subscription row. An item tap opens the creator screen in edit mode
 * for that subscription. A remove tap sends a delete request with the subscriber id and auth
 * token; on success it removes the item from the adapter's list, notifies that single position and
 * asks the activity to refresh its empty state. Both actions do nothing once the activity has been
 * collected, and unsuccessful responses go to ErrorHandler.
 */
package com.brarovel.gotoshop.app.adapter.notif;

import android.view.View;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionCreatorActivity;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionListActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionItemPresenter {
    private final WeakReference<SubscriptionListActivity> activityWeakReference;
    private SettingSubscriptionAdapter adapter;
    public SubscriptionItemPresenter(WeakReference<SubscriptionListActivity> pActivityWeakReference, SettingSubscriptionAdapter pAdapter) {
        activityWeakReference = pActivityWeakReference;
        adapter = pAdapter;
    }

    public void onItemClick(View pView, SubscriptionItem pSubscription) {
        // The activity may already be collected, so the tap is dropped when the reference yields
        // null.
        if (activityWeakReference != null) {
            SubscriptionListActivity activity = activityWeakReference.get();
            if (activity != null) {
                SubscriptionCreatorActivity.start(activity, SubscriptionCreatorActivity.MODE_EDIT, pSubscription);
            }
        }
    }

    public void onRemoveClick(View pView, final SubscriptionItem pSubscription) {
        SubscriptionListActivity activity = activityWeakReference.get();
        if (activity != null) {
            API.INSTANCE.getServiceApi()
                    .deleteSubscription(pSubscription.getSubscriberId(), GlobalIntent.getAuthToken())
                    .enqueue(new SnackBarNoInternetCallback<SuccessResponse>(activity) {
                        @Override
                        public void onResponse(Call<SuccessResponse> pCall, Response<SuccessResponse> pResponse) {
                            super.onResponse(pCall, pResponse);
                            if (pResponse.isSuccessful()) {
                                List<SubscriptionItem> items = adapter.getSubscriptionItemList();
                                if (items != null && !items.isEmpty()) {
                                    // The index is found when the response arrives rather than at
                                    // click time, so removals made while the request was in flight
                                    // are accounted for. indexOf matches by equals, and it gives
                                    // -1 if the item is already gone, in which case nothing is
                                    // removed.
                                    int position = items.indexOf(pSubscription);
                                    // Example: a list of three with the subscription at index 1
                                    // removes index 1 and notifies position 1, and the former
                                    // index 2 slides up.
                                    if (position >= 0 && position < adapter.getItemCount()) {
                                        items.remove(position);
                                        adapter.notifyItemRemoved(position);
                                    }
                                }
                                // The activity is looked up again here, so the refresh is skipped
                                // if the activity was destroyed during the request.
                                SubscriptionListActivity activity = activityWeakReference.get();
                                if (activity != null) {
                                    // Runs after every successful delete, even when the item was
                                    // no longer in the list.
                                    activity.updateNotFound();
                                }
                            } else {
                                // A non-successful response leaves the list and rows unchanged.
                                ErrorHandler.handleErrors(pResponse);
                            }
                        }
                    });

        }
    }
}
