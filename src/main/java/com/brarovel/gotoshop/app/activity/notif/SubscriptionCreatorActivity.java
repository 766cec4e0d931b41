/*
 * Reads the mode and the item from the intent; with no item it builds one for the current city
 * with an empty shop list. The item is bound to the layout and its shops are listed by
 * ShopsAdapter. Picking shops goes out to FilterCategoryShopActivity and comes back through
 * onActivityResult, which replaces the list. save() sends a create or a change call by mode,
 * disables the button while the call runs, and on success returns the item under an action that
 * names the mode.
 */
package com.brarovel.gotoshop.app.activity.notif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.ShopsAdapter;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.subscr.NewSubscriptions;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.databinding.ActivityCreateNotificationBinding;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates or edits a push subscription: a city plus the chosen shops. No chosen shop means the
 * favourite shops, or all shops while favourite shops are off (SubscriptionItemUtil.shopsIdsToString).
 * Answers request 1879 with the saved item, as SubscriptionListActivity reads it.
 */
public class SubscriptionCreatorActivity extends BaseActivity {

  /**
   * Values for EXTRA_MODE; any value other than MODE_EDIT is treated as create, both for the title
   * and when saving.
   */
  public static final int MODE_CREATE = 0;
  public static final int MODE_EDIT = 1;
  /**
   * Package-private, like EXTRA_ITEM, so classes in this package can match the result and read its
   * item.
   */
  static final int REQUEST_ID = 1879;
  private static final String EXTRA_MODE = "extra.mode";
  static final String EXTRA_ITEM = "extra.notification.item";

  private ActivityCreateNotificationBinding binding;
  private SubscriptionItem item;
  private int mode;
  private ShopsAdapter shopsAdapter;

  public static void start(Activity activity) {
    start(activity, MODE_CREATE, null);
  }

  /**
   * item may be null, as from the one-argument start; onCreate then builds a new one.
   */
  public static void start(Activity activity, int mode, SubscriptionItem item) {
    Intent intent = new Intent(activity, SubscriptionCreatorActivity.class);
    intent.putExtra(EXTRA_MODE, mode);
    intent.putExtra(EXTRA_ITEM, item);
    activity.startActivityForResult(intent, REQUEST_ID);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_create_notification);
    setSupportActionBar(binding.toolbar);
    mode = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE);
    initActionBar(mode == MODE_EDIT ? R.string.subscription_edit_title : R.string.subscription_create_title);

    item = (SubscriptionItem) getIntent().getSerializableExtra(EXTRA_ITEM);
    if (item == null) {
      // A new subscription is for the app's city.
      item = new SubscriptionItem();
      item.setCity(GlobalIntent.getCity());
      item.setShops(new ArrayList<>());
    }
    binding.setNotification(item);

    // The adapter gets the item's current list; onActivityResult later swaps in a new list through
    // setData.
    shopsAdapter = new ShopsAdapter(item.getShops());
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(shopsAdapter);

    // The picker gets the shops chosen so far and the item's city, and its answer arrives in
    // onActivityResult.
    binding.itemShops.setOnClickListener(v ->
        FilterCategoryShopActivity.start(this, item.getShops(), item.getCity()));
    binding.create.setOnClickListener(v -> save());
  }

  private void save() {
    String shops = SubscriptionItemUtil.shopsIdsToString(item.getShops());
    int cityId = item.getCity().getId();
    // An edit addresses the existing subscriber id, while a create has no id yet and takes one
    // from the response.
    Call<NewSubscriptions> call = mode == MODE_EDIT
        ? API.INSTANCE.getServiceApi().changeSubscription(item.getSubscriberId(), cityId, shops, GlobalIntent.getAuthToken())
        : API.INSTANCE.getServiceApi().createSubscription(cityId, shops, GlobalIntent.getAuthToken());
    // Disabled while the call runs, so a second tap doesn't send the request twice; it is enabled
    // again below when the server answers with an error.
    binding.create.setEnabled(false);
    call.enqueue(new SnackBarNoInternetCallback<NewSubscriptions>(this) {
      @Override public void onResponse(Call<NewSubscriptions> call, Response<NewSubscriptions> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          if (mode != MODE_EDIT) {
            // Only a new subscription needs its id stored, so that a later edit can address it.
            item.setSubscriberId(response.body().getSubscribersapp().getId());
          }
          // The action string tells the caller whether the returned item is new or changed.
          Intent data = new Intent(mode == MODE_EDIT ? "action.change" : "action.create");
          data.putExtra(EXTRA_ITEM, item);
          setResult(RESULT_OK, data);
          finish();
        } else {
          // The screen stays open with the button enabled again, so the user can retry.
          ErrorHandler.handleErrors(response);
          binding.create.setEnabled(true);
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == FilterCategoryShopActivity.REQUEST_ID && resultCode == RESULT_OK) {
      List<Shop> checked = (List<Shop>) data.getSerializableExtra(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
      // Copied into a new ArrayList, so the item keeps a list of its own apart from the returned
      // extra.
      item.setShops(new ArrayList<>(checked));
      // An empty choice marks the item as using favourite shops.
      item.setInFavoriteShops(checked.isEmpty());
      // The adapter is given the new list and told to rebind all of its rows.
      shopsAdapter.setData(item.getShops());
      shopsAdapter.notifyDataSetChanged();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      // Up behaves like Back and leaves without setResult, so the caller gets RESULT_CANCELED.
      onBackPressed();
    }
    return super.onOptionsItemSelected(menuItem);
  }
}
