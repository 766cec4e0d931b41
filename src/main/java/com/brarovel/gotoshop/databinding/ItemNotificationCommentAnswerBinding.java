/*
 * Base binding for the comment-answer notification row. It exposes the icon view, keeps the
 * bindable Notification item for a subclass to draw, and provides static inflate and bind
 * factories. Every factory routes to ViewDataBinding with
 * R.layout.item_notification_comment_answer. The plain overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that accept an explicit
 * component.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.notification.Notification;

public abstract class ItemNotificationCommentAnswerBinding extends ViewDataBinding {
    /**
     * Final and assigned once, in the constructor, from the view the subclass locates.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView icon;
    @Bindable
    protected Notification mItem;
    protected ItemNotificationCommentAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView icon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }
    /**
     * The subclass implements this by storing the item, marking it dirty and scheduling a rebind.
     */
    public abstract void setItem(@Nullable Notification item);
    @Nullable
    public Notification getItem() {
        return mItem;
    }
    @NonNull
    public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root still supplies layout parameters to the inflated row;
        // the binding is returned either way.
        return ViewDataBinding.<ItemNotificationCommentAnswerBinding>inflateInternal(inflater, R.layout.item_notification_comment_answer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and no attaching, so no parent layout parameters are applied to the row.
        return ViewDataBinding.<ItemNotificationCommentAnswerBinding>inflateInternal(inflater, R.layout.item_notification_comment_answer, null, false, bindingComponent);
    }
    @NonNull
    public static ItemNotificationCommentAnswerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemNotificationCommentAnswerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return (ItemNotificationCommentAnswerBinding)bind(bindingComponent, view, R.layout.item_notification_comment_answer);
    }
}
