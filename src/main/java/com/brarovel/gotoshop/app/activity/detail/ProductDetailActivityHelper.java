/*
 * Opens the product detail screen for a given product and shop, hands a map request back to the
 * screen that started the current one, and keeps a list of guest comment ids in preferences. Both
 * startForResult variants build their intent through newBaseIntent and use request code 1258, so
 * the caller's onActivityResult sees the same code whichever variant launched the screen. The
 * guest comment id methods all read, write or remove one preference key through PrefUtils, so a
 * list saved by saveGuestCommentIds is what getGuestCommentIds reads back.
 */
package com.brarovel.gotoshop.app.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.setting.SettingsKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProductDetailActivityHelper implements ProductDetailKeys {

    /**
     * Returns false and launches nothing when the fragment is not attached, because getActivity()
     * would then give no activity to build the intent from. True means the screen was launched and
     * its result goes to the fragment's onActivityResult.
     */
    public static boolean startForResult(Fragment fragment, Product product, Shop shop, boolean isCurrentShop) {
        if (!fragment.isAdded())
            return false;
        Intent intent = newBaseIntent(fragment.getActivity(), product, shop, isCurrentShop);
        fragment.startActivityForResult(intent, 1258);
        return true;
    }

    /**
     * Unlike the fragment variant, this has no attachment check and adds the comment id extra, and
     * the result comes back to the activity's onActivityResult.
     */
    public static void startForResult(Activity activity, Product product, Shop shop, long commentId, boolean isCurrentShop) {
        Intent intent = newBaseIntent(activity, product, shop, isCurrentShop);
        intent.putExtra("extras.key.comment.id", commentId);
        activity.startActivityForResult(intent, 1258);
    }

    /**
     * Sets the extras shared by both launch paths: product, shop and the current-shop flag.
     */
    private static Intent newBaseIntent(Activity activity, Product product, Shop shop, boolean isCurrentShop) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("extras.key.product", product);
        intent.putExtra("extras.key.shop", shop);
        intent.putExtra("extras.current.shop", isCurrentShop);
        return intent;
    }

    /**
     * Opens no map itself. It sets RESULT_OK with the "action.goto.map" action and finishes, so
     * the activity that started this one receives the request. setResult must come before finish,
     * or the result would not be delivered.
     */
    public static void gotoMap(Activity activity, boolean notAllAddresses, int discountId) {
        Intent intent = new Intent("action.goto.map");
        intent.putExtra("extra.notalladdresess", notAllAddresses);
        intent.putExtra("extra.discount.id", discountId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * An empty site id is treated as not signed in. The toast is shown and true returned in that
     * case only.
     */
    public static boolean showNoAuthorized(Context context) {
        if (GlobalIntent.getSiteId().isEmpty()) {
            Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static boolean isGuestModeEnabled() {
        // The null check comes first, so isCommentsGuestEnabled is never reached with missing
        // settings.
        return App.get().getAppSettings() != null && SettingsKt.isCommentsGuestEnabled(App.get().getAppSettings());
    }

    public static List<String> getGuestCommentIds(Context context) {
        // Returns a new list copied from the stored set, so callers can change it freely. The
        // empty default makes a missing key give an empty list.
        Set<String> set = PrefUtils.getStringSet(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, Collections.<String>emptySet());
        return new ArrayList<>(set);
    }

    public static String getGuestCommentIdsString(Context context) {
        final List<String> list = getGuestCommentIds(context);
        // Gives null instead of an empty string when nothing is stored. For example, ids "12" and
        // "40" give "12,40".
        return !list.isEmpty() ? TextUtils.join(",", list) : null;
    }

    public static void saveGuestCommentIds(Context context, List<String> ids) {
        // The LinkedHashSet drops duplicates and keeps the first-seen order, so ["5","7","5"] is
        // saved as {5,7}.
        Set<String> set = new LinkedHashSet<>(ids);
        PrefUtils.saveStringSet(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, set);
    }

    public static void resetGuestCommentIds(Context context) {
        // After removal, getGuestCommentIds falls back to its empty default.
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids);
    }
}
