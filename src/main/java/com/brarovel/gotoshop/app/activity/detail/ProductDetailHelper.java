/*
 * Opens the product detail screen for the product held in GlobalIntent, sends a map request back
 * to the calling screen as a result, and manages guest comment ids kept in preferences. start
 * derives the shop extras from the product's own shop list instead of taking a shop argument. The
 * guest id helpers share one preference key, so whatever the save method writes is what the get
 * methods return and the reset method removes.
 */
package com.brarovel.gotoshop.app.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.setting.SettingsKt;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProductDetailHelper implements ProductDetailKeys {

    /**
     * Reads the product from GlobalIntent, so that product must be set beforehand and be non-null,
     * since getShops() is called on it. The first shop goes under the shop key, and a second shop,
     * if present, under the secondary key. With three shops, the third is not sent. With none, no
     * shop extra is added. Request code 1258 is returned to the caller's onActivityResult.
     */
    public static final void start(final Activity activity, boolean isCurrentShop) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("extras.current.shop", isCurrentShop);
        final Product product = GlobalIntent.getProductData();
        intent.putExtra("extras.key.product", product);
        if (!product.getShops().isEmpty()) {
            intent.putExtra("extras.key.shop", product.getShops().get(0));
            if (product.getShops().size() > 1)
                intent.putExtra("extras.key.shop.secondary", product.getShops().get(1));
        }
        activity.startActivityForResult(intent, 1258);
    }

    /**
     * Sets the map action, the address flag and the discount id as RESULT_OK, then finishes so the
     * calling activity gets them.
     */
    public static void gotoMap(Activity activity, boolean notAllAddresses, int discountId) {
        Intent intent = new Intent("action.goto.map");
        intent.putExtra("extra.notalladdresess", notAllAddresses);
        intent.putExtra("extra.discount.id", discountId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static boolean showNoAuthorized(Context context) {
        // True, with a short toast, only when the site id is empty.
        if (GlobalIntent.getSiteId().isEmpty()) {
            Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static boolean isGuestModeEnabled() {
        // Checks the settings for null before asking whether guest comments are on.
        return App.get().getAppSettings() != null && SettingsKt.isCommentsGuestEnabled(App.get().getAppSettings());
    }

    public static List<String> getGuestCommentIds(Context context) {
        // Copies the stored set into a new list. An empty list comes back when the key was never
        // saved.
        Set<String> set = PrefUtils.getStringSet(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, Collections.<String>emptySet());
        return new ArrayList<>(set);
    }

    public static String getGuestCommentIdsString(Context context) {
        final List<String> list = getGuestCommentIds(context);
        // Null stands for "no ids", never an empty string. Ids "3" and "9" give "3,9".
        return !list.isEmpty() ? TextUtils.join(",", list) : null;
    }

    public static void saveGuestCommentIds(Context context, List<String> ids) {
        // Duplicate ids collapse into one before saving.
        Set<String> set = new LinkedHashSet<>(ids);
        PrefUtils.saveStringSet(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, set);
    }

    public static void resetGuestCommentIds(Context context) {
        // Removes the key, so later reads return an empty list.
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids);
    }
}
