/*
 * Sets the view-type menu icon to the opposite layout, so the button offers the change: the big
 * icon while the small view is active, and the small icon otherwise.
 */
package com.brarovel.gotoshop.app.activity.catalog;

import android.view.MenuItem;

import com.brarovel.gotoshop.R;

public class CatalogsMenu {
    public static void updateMenuViewTypeIcon(MenuItem menuItem, boolean small) {
        menuItem.setIcon(small ?
                R.drawable.ic_action_view_type_big :
                R.drawable.ic_action_view_type_small);
    }
}
