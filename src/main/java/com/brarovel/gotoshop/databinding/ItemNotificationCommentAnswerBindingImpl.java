/*
 * Draws a comment-answer notification card: the text, the comment and the created time go to three
 * text views, and the card background shows whether the item was viewed. setItem stores the
 * Notification, sets bit 0x1 and requests a rebind; the constructor's invalidateAll sets 0x2.
 * executeBindings takes and clears the bits under the lock. When either bit is set, it reads the
 * fields and writes the card colour and all three texts. The icon view is found by id, and no
 * expression here writes to it.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ItemNotificationCommentAnswerBindingImpl extends ItemNotificationCommentAnswerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The icon is looked up by its view id and placed in slot 5, since it carries no binding
        // tag of its own.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final android.widget.TextView commentView;
    @NonNull
    private final android.widget.TextView createdView;
    @NonNull
    private final android.widget.TextView textView;

    public ItemNotificationCommentAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root frame, 1 card, 2 text, 3 comment, 4 created, and 5 the icon from the
        // id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemNotificationCommentAnswerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[5]
            );
        // Unlike the tagged views, the icon gets no setTag(null) call because it was found by id.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[1];
        this.cardView.setTag(null);
        this.commentView = (android.widget.TextView) bindings[3];
        this.commentView.setTag(null);
        this.createdView = (android.widget.TextView) bindings[4];
        this.createdView.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which the binding pass treats as a full
                // refresh.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than item return false, and a value of another type throws
        // ClassCastException.
        if (BR.item == variableId) {
            setItem((com.brarovel.gotoshop.api.model.notification.Notification) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.brarovel.gotoshop.api.model.notification.Notification Item) {
        // The reference is stored without the lock; only the dirty bit is set inside it.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for BR.item are told now; the views change on the later rebind.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the same lock means that changes during this pass leave new bits and
            // cause one more pass.
            mDirtyFlags = 0;
        }
        java.lang.String itemComment = null;
        com.brarovel.gotoshop.api.model.notification.Notification item = mItem;
        java.lang.String itemText = null;
        java.lang.String itemCreated = null;
        boolean itemViewed = false;
        int itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // When the item is null, itemViewed stays false and all three strings stay null,
                // so the card shows the not-viewed colour and the texts are cleared.
                if (item != null) {
                    // read item.viewed
                    itemViewed = item.getViewed();
                    // read item.text
                    itemText = item.getText();
                    // read item.comment
                    itemComment = item.getComment();
                    // read item.created
                    itemCreated = item.getCreated();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemViewed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read itemViewed ? @android:color/white : @color/app_notif_not_viewed
                itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed = ((itemViewed) ? (getColorFromResource(cardView, android.R.color.white)) : (getColorFromResource(cardView, R.color.app_notif_not_viewed)));
        }
        // Every bound view is rewritten on each pass that sees 0x1 or 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

            // White for viewed items and app_notif_not_viewed otherwise, each resolved through the
            // card's context.
            this.cardView.setCardBackgroundColor(itemViewedAndroidColorWhiteCardViewAndroidColorAppNotifNotViewed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentView, itemComment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.createdView, itemCreated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, itemText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.viewed ? @android:color/white : @color/app_notif_not_viewed
        flag 3 (0x8L): item.viewed ? @android:color/white : @color/app_notif_not_viewed
    flag mapping end*/
}
