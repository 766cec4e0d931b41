/*
 * Shows a fixed list of shops handed in through the launch Intent, for the user to pick from in
 * FilterShopFragment. Both start overloads put the list under EXTRA_SHOP_LIST and launch for
 * REQUEST_CODE; only the Activity overload adds the title and button-title ids. update returns
 * that list unchanged, and favorites are always empty.
 */
package com.brarovel.gotoshop.app.activity.filter.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterShopActivity extends BaseActivity implements IShopDataLoadManager{

    public static final String EXTRA_SHOP_LIST = "extra.shop.list";
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_BUTTON_TITLE = "extra.buttonSave.title";

	public static final int REQUEST_CODE  = 1576;
	
	/**
	 * Launched from the fragment, so the result comes back to the fragment's onActivityResult.
	 */
	public static final void start(Fragment fragment, ArrayList<Shop> list) {
		final Intent intent = getIntent(fragment.getActivity(), list);
		fragment.startActivityForResult(intent, REQUEST_CODE);
	}
	
	public static final void start(Activity context, List<Shop> list, int requestTitleId, int requestButtonTitleId) {
        // The cast needs a Serializable list implementation such as ArrayList and fails at run
        // time otherwise.
        final Intent intent = getIntent(context, (Serializable) list);
        intent.putExtra(EXTRA_TITLE, requestTitleId);
        intent.putExtra(EXTRA_BUTTON_TITLE, requestButtonTitleId);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

	private static Intent getIntent(Activity context, Serializable list) {
		final Intent intent = new Intent(context, FilterShopActivity.class);
		intent.putExtra(EXTRA_SHOP_LIST, list);
		return intent;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.activity_filter_shop);
        if (savedInstanceState == null) {
            // All launch extras, list and titles included, become the fragment's arguments.
            final FilterShopFragment filterShopFragment = FilterShopFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, filterShopFragment).commit();
        }
    }    
    
    public static boolean isValid(int requestCode) {
    	return requestCode == REQUEST_CODE;
    }

    @Override
    public void update(@Nullable String search, BaseHandler.OnLoadListListener<Shop> listener) {
        // The search text is ignored; the list is read from the Intent on every call and its size
        // doubles as the total count, so the extra must be present.
        final List<Shop> list = (List<Shop>) getIntent().getSerializableExtra(FilterShopActivity.EXTRA_SHOP_LIST);
        listener.onLoaded(list, list.size());
    }

    @Override
    public void updateFavorite(@Nullable String search, BaseHandler.OnLoadListListener<Shop> listener) {
        // Always an empty list with count 0, whatever the search.
        listener.onLoaded(Collections.<Shop>emptyList(), 0);
    }

    @Override
    public void onShopCheckedChanged(Shop shop, boolean checked) {

    }

    @Override
    public void clear() {

    }
}
