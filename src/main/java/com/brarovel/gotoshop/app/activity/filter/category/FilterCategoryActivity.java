/*
 * Hosts the category filter screen. It receives city, shop, discount id and the current selection
 * as intent extras, and returns the saved selection as the activity result. start builds the
 * intent with prepareIntent and launches it with REQUEST_ID. onCreate reads the extras back and
 * places the filter fragment on first creation only. When the fragment reports a save through
 * onSaved, the list is stored, put into the result intent with the same key, and the activity
 * finishes.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;
import com.brarovel.gotoshop.app.fragment.product.CategoryFilterProvider;
import com.brarovel.gotoshop.data.Tag;

import java.io.Serializable;
import java.util.List;

public class FilterCategoryActivity extends BaseProgressActivity implements OnSaveCategoryListener, CategoryFilterProvider {

    private static final String TAG = "FilterCategoryActivity";

    /**
     * Request id for start FilterCategoryActivity.
     */
    public static int REQUEST_ID = 1897;

    /**
     * Assigned only in onSaved, so getCategories returns null until a save has happened.
     */
    private List<Tag> mSelectedCategory;

    /**
     * Lets a caller's onActivityResult check whether a result came from this screen.
     */
    public static boolean isValid(int requestCode) {
        return requestCode == REQUEST_ID;
    }

    /**
     * Prepare intent for start Activity
     *
     * @return intent
     */
    private static Intent prepareIntent(Context context, City city, Shop shop,
                                        int discountId, List<Tag> selectedCategory, String action) {
        // The action passed in is set on the intent unchanged. The selection is stored through a
        // Serializable cast, so it must be a serializable list such as ArrayList, or the cast
        // throws ClassCastException.
        Intent intent = new Intent(context, FilterCategoryActivity.class);
        intent.setAction(action);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_CITY, city);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SHOP, shop);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_DISCOUNT, discountId);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) selectedCategory);
        return intent;
    }

    /**
     * Start Activity for result from the given fragment.
     */
    public static void start(Fragment fragment, City city, Shop shop,
                             int discountId, List<Tag> selectedCategory, String action) {
        // Uses the fragment's activity as context and REQUEST_ID as the request code, so the
        // result arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(prepareIntent(
                fragment.getActivity(), city, shop, discountId,
                selectedCategory, action), REQUEST_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);
        final Intent intent = getIntent();

        final List<Tag> categories = (List<Tag>) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
        // When no discount extra is present, -1 is passed to the fragment.
        final int discountId = intent.getIntExtra(FilterCategoryHelper.EXTRA_KEY_DISCOUNT, -1);
        City city = (City) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_CITY);
        Shop shop = (Shop) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SHOP);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, FilterCategoryHelper.newInstance(city, shop, discountId, categories)).
                    commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back and finishes with no result set. Every item, home or not, is reported
        // as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onSaved(List<Tag> selected) {
        // The same extra key carries the list in both directions, so the caller reads the result
        // the same way it built the request.
        this.mSelectedCategory = selected;
        Intent intent = new Intent();
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) selected);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public List<Tag> getCategories() {
        return mSelectedCategory;
    }

}
