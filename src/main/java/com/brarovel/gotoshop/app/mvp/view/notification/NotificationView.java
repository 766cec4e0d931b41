package com.brarovel.gotoshop.app.mvp.view.notification;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.app.mvp.view.BaseView;

public class NotificationView implements BaseView {

    /**
     * Colour of the "days left" title of a notification's discount, with the codes of
     * DiscountView: 0 orange, 1 red, anything else (or none) green.
     */
    public static int getDaysTitleColorRes(Notification item) {
        Integer color = item == null ? null : item.getColor();
        if (color == null) {
            return R.color.app_status_color_green;
        }
        switch (color) {
            case 0:
                return R.color.app_status_color_orange;
            case 1:
                return R.color.app_status_color_red;
            default:
                return R.color.app_status_color_green;
        }
    }
}
