/*
 * Builds the arguments for FilterCategoryFragment and connects its views. The two newInstance
 * factories attach a Bundle as arguments, so the fragment always has non-null arguments, empty
 * when no filter is given. newBundle stores city, shop, discount id and selected tags under the
 * EXTRA_KEY constants, which the fragment must read back with the same keys. bind must run after
 * the fragment's layout is inflated: it writes the looked-up views straight into the fragment's
 * fields.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.data.Tag;

import java.io.Serializable;
import java.util.List;

public class FilterCategoryHelper {

    public static final String EXTRA_KEY_DISCOUNT = "extra.discount.id";
    public static final String EXTRA_KEY_SHOP = "extra.shop";
    public static final String EXTRA_KEY_CITY = "extra.city";
    public static final String EXTRA_KEY_SELECTED_CATEGORIES = "extra.key.selected.cat";

    public static Fragment newInstance() {
        FilterCategoryFragment result = new FilterCategoryFragment();
        Bundle bundle = new Bundle();
        result.setArguments(bundle);
        return result;
    }

    public static Fragment newInstance(City city, Shop shop, int discountId, List<Tag> selectedTags) {
        FilterCategoryFragment result = new FilterCategoryFragment();
        Bundle bundle = newBundle(city, shop, discountId, selectedTags);
        result.setArguments(bundle);
        return result;
    }

    public static Bundle newBundle(City city, Shop shop, int discountId, List<Tag> selectedTags) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_CITY, city);
        bundle.putSerializable(EXTRA_KEY_SHOP, shop);
        bundle.putInt(EXTRA_KEY_DISCOUNT, discountId);
        // The list must be a Serializable implementation such as ArrayList; otherwise this cast
        // throws ClassCastException.
        bundle.putSerializable(EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) selectedTags);
        return bundle;
    }

    /**
     * A view id missing from the layout leaves its field null.
     */
    public static void bind(FilterCategoryFragment fragment, View view) {
        fragment.selectedRecyclerView = view.findViewById(R.id.tagContainer);
        fragment.notFound = view.findViewById(R.id.not_found);
        fragment.recyclerView = view.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
        fragment.etSearch = view.findViewById(R.id.search);
        fragment.saveButton = view.findViewById(com.brarovel.skidkaonline.R.id.saveButton);
    }
}
