/*
 * Shows a product's like and dislike counts as two tappable text views with icons, colours the
 * larger count and marks the user's own vote. update redraws everything from a Product. A tap
 * calls vote, which needs a BaseActivity found through the context chain and a product whose
 * current vote differs from the tap. When LikeManager reports back, the callback moves the vote
 * between the counts on that same Product object and redraws only if the view still shows it.
 */
package com.brarovel.gotoshop.app.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.LikeManager;

/**
 * Likes and dislikes of a product: the two counts, with the user's own vote marked
 * (liked 1 = like, -1 = dislike, 0 = none). A tap on a count sends that vote through
 * {@link LikeManager} and counts it once the server accepts it.
 */
public class LikeDislikeView extends LinearLayout {

    private final TextView textLikes;
    private final TextView textDislikes;
    /**
     * The product currently shown; while it is null, both counts show 0 and taps do nothing.
     */
    private Product product;

    public LikeDislikeView(Context context) {
        this(context, null);
    }

    public LikeDislikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in px, for example 16 px at density 2; the gap between icon and text is half of
        // that.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        textLikes = new TextView(context);
        textLikes.setCompoundDrawablePadding(padding / 2);
        textLikes.setPadding(padding, padding, padding, padding);
        textDislikes = new TextView(context);
        textDislikes.setCompoundDrawablePadding(padding / 2);
        textDislikes.setPadding(padding, padding, padding, padding);
        addView(textLikes, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textDislikes, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLikes.setOnClickListener(v -> vote(1));
        textDislikes.setOnClickListener(v -> vote(-1));
    }

    public void update(Product product) {
        this.product = product;
        if (product == null) {
            textLikes.setText("0");
            textDislikes.setText("0");
            textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0);
            textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0);
            return;
        }
        int plus = product.getCountPlus();
        int minus = product.getCountMinus();
        textLikes.setText(plus > 0 ? String.valueOf(plus) : "0");
        // Dislikes are shown with a minus sign, so 3 appears as "-3"; a count of 0 or below shows
        // "0".
        textDislikes.setText(minus > 0 ? "-" + minus : "0");
        // Green only when likes outnumber dislikes; on a tie both counts keep the neutral colour.
        textLikes.setTextColor(ContextCompat.getColor(getContext(),
                plus > minus ? R.color.app_status_color_green : R.color.back_font));
        textDislikes.setTextColor(ContextCompat.getColor(getContext(),
                minus > plus ? R.color.app_status_color_red : R.color.back_font));
        textLikes.setCompoundDrawablesWithIntrinsicBounds(
                product.getLiked() == 1 ? R.drawable.like : R.drawable.good, 0, 0, 0);
        textDislikes.setCompoundDrawablesWithIntrinsicBounds(
                product.getLiked() == -1 ? R.drawable.dislike : R.drawable.bad, 0, 0, 0);
    }

    private void vote(final int vote) {
        // The product is captured at tap time, so the callback updates that object even if update
        // switches the view to another product before the answer comes.
        final Product voted = product;
        BaseActivity activity = findActivity();
        // Tapping the vote already cast does nothing, so the same vote is never counted twice and
        // a vote cannot be withdrawn here.
        if (voted == null || activity == null || voted.getLiked() == vote) {
            return;
        }
        // The old vote is taken off its count before the new one is added. For example, with liked
        // -1, 4 likes and 2 dislikes, tapping like gives 5 likes, 1 dislike and liked 1.
        LikeManager.OnLikeCallback callback = like -> {
            if (voted.getLiked() == 1) voted.setCountPlus(voted.getCountPlus() - 1);
            if (voted.getLiked() == -1) voted.setCountMinus(voted.getCountMinus() - 1);
            if (vote == 1) voted.setCountPlus(voted.getCountPlus() + 1);
            else voted.setCountMinus(voted.getCountMinus() + 1);
            voted.setLiked(vote);
            // Redraws only if this view still shows the voted product; a view that was given
            // another product meanwhile is left alone.
            if (voted == product) update(voted);
            return vote;
        };
        if (vote == 1) {
            LikeManager.like(activity, voted.getId(), callback);
        } else {
            LikeManager.dislike(activity, voted.getId(), callback);
        }
    }

    /**
     * Unwraps ContextWrapper layers until it reaches a BaseActivity; any other context chain gives
     * null, and then taps do nothing.
     */
    private BaseActivity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) return (BaseActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
