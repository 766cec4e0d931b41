package com.brarovel.gotoshop.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Action view of the drawer's city item: the root of its action layout, whose child TextView
 * (id text) shows the chosen city.
 */
public class MenuCityItem extends LinearLayout {

    public MenuCityItem(Context context) {
        super(context);
    }

    public MenuCityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
