/*
 * Maps a discount's color code to a dot drawable and a text color resource, and applies such
 * resources to views; both mappers split the cases the same way, so code 0 gives orange, 1 gives
 * red and any other value gives green.
 */
package com.brarovel.gotoshop.app.mvp.view.discount;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.app.mvp.view.BaseView;

public class DiscountView implements BaseView {

    /**
     * Any color code other than 0 or 1, negatives included, yields the green dot.
     */
    public static final int getDiscountDotRes(Discount discount) {
        switch (discount.getColor()) {
            case 0:
                return R.drawable.ic_dot_orange;

            case 1:
                return R.drawable.ic_dot_red;

            default:
                return R.drawable.ic_dot_green;
        }
    }

    public static final int getDiscountColorRes(Discount discount) {
        switch (discount.getColor()) {
            case 0:
                return R.color.app_status_color_orange;

            case 1:
                return R.color.app_status_color_red;

            default:
                return R.color.app_status_color_green;
        }
    }

    public static final void setImageResourceId(final ImageView view, int imgRes) {
        view.setImageResource(imgRes);
    }

    /**
     * color is a color resource id, not a packed ARGB value, and it is resolved against the view's
     * own context.
     */
    public static final void setColorId(final TextView view, int color) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), color));
    }
}
