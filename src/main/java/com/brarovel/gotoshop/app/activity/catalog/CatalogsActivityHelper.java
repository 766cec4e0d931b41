/*
 * Reads the stored list-size preference, which defaults to false (large), and builds the matching
 * vertical staggered grid: two spans for a small view and one for a large view. CatalogsActivity
 * uses both methods when it builds and toggles its layout.
 */
package com.brarovel.gotoshop.app.activity.catalog;

import android.content.Context;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;
import com.brarovel.gotoshop.utils.PrefUtils;

public class CatalogsActivityHelper {

    public static boolean isViewSmall(Context context) {
        return PrefUtils.getBoolean(context,
                R.string.pref_category_user_setting,
                R.string.pref_key_view_action_type_small,
                false);
    }

    public static StaggeredGridLayoutManager getCurrentLayoutManager(boolean small) {
        int spanCount = small ? 2 : 1;
        StaggeredGridLayoutManager layoutManager = new MyStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        return layoutManager;
    }

}
