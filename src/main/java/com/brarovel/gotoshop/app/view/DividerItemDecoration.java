package com.brarovel.gotoshop.app.view;

import android.content.Context;

/**
 * Divider line between list rows; orientation 1 is vertical.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
