/*
 * Lists the user's subscriptions. Each row binds its SubscriptionItem and a fresh
 * SubscriptionItemPresenter that holds the activity weakly and holds this adapter, so row taps can
 * open the editor or delete the subscription and drop its row. getSubscriptionItemList returns the
 * same list the adapter reads, which is how the presenter removes items.
 */
package com.brarovel.gotoshop.app.adapter.notif;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.app.activity.notif.SubscriptionListActivity;
import com.brarovel.gotoshop.databinding.ItemSettingsSubscriptionBinding;

import java.lang.ref.WeakReference;
import java.util.List;

public class SettingSubscriptionAdapter extends RecyclerView.Adapter<SettingSubscriptionAdapter.ViewHolder> {
    private List<SubscriptionItem> subscriptionItemList;
    /**
     * Held weakly so rows and presenters do not keep the activity alive after it is destroyed.
     */
    private WeakReference<SubscriptionListActivity> activityWeakReference;
    private LayoutInflater inflater;


    public SettingSubscriptionAdapter(SubscriptionListActivity pActivity, List<SubscriptionItem> pSubscriptionItemList) {
        subscriptionItemList = pSubscriptionItemList;
        activityWeakReference = new WeakReference<>(pActivity);
    }

    public List<SubscriptionItem> getSubscriptionItemList() {
        return subscriptionItemList;
    }

    @Override
    public SettingSubscriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Built from the first parent's context and reused for later rows.
            inflater = LayoutInflater.from(parent.getContext());
        }

        ItemSettingsSubscriptionBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_settings_subscription, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SettingSubscriptionAdapter.ViewHolder holder, int position) {
        SubscriptionItem subscriptionItem = subscriptionItemList.get(position);

        holder.binder.setNotification(subscriptionItem);
        // A new presenter is created on every bind, not once per holder, and all of them share the
        // same weak reference and adapter.
        holder.binder.setPresenter(new SubscriptionItemPresenter(activityWeakReference, this));

        // The stored position is one-based, so the first row gets 1. It is written only when a row
        // is bound, so rows that are not rebound keep the number from their last bind.
        subscriptionItem.setPosition(position+1);
    }

    @Override
    public int getItemCount() {
        return subscriptionItemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemSettingsSubscriptionBinding binder;

        public ViewHolder(ItemSettingsSubscriptionBinding pBinder) {
            super(pBinder.getRoot());
            binder = pBinder;
        }
    }
}
