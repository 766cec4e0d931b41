/*
 * Shows notifications, choosing each row's layout from the notification's type. getItemViewType
 * returns that type, onCreateViewHolder maps it to a layout, and onBindViewHolder sets the
 * notification as the layout's item variable. A generic ViewDataBinding lets both layouts share
 * one holder, as long as each declares an item variable.
 */
package com.brarovel.gotoshop.app.adapter.notif;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.notification.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private List<Notification> notifications;
    private LayoutInflater inflater;

    public NotificationAdapter(List<Notification> pNotifications) {
        notifications = pNotifications;
    }

    /**
     * Returns the live list the adapter reads from, so changes made through it need an adapter
     * notify.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }


        ViewDataBinding binder = DataBindingUtil.inflate(inflater, getItemNotificationResourcesBy(viewType), parent, false);
        return new ViewHolder(binder);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // setVariable binds by generated id, so a layout without an item variable ignores the
        // value instead of failing.
        holder.binder.setVariable(BR.item, notification);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int pPosition) {
        // The raw type serves as the view type, so RecyclerView reuses rows only between
        // notifications of the same type.
        return getNotifications().get(pPosition).getType();
    }

    private int getItemNotificationResourcesBy(int pType) {
        // Only type 4 has its own layout, and every other value falls back to the default.
        // Example: type 4 gives item_notification_comment_answer, while type 1 gives
        // item_notification.
        switch (pType) {
            // comment answer notification
            case 4:
                return R.layout.item_notification_comment_answer;

            default:
                return R.layout.item_notification;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binder;

        public ViewHolder(ViewDataBinding pBinder) {
            super(pBinder.getRoot());
            binder = pBinder;
        }
    }
}
