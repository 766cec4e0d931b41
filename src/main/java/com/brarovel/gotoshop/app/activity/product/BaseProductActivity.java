/*
 * Shared base for the product-list screens. It sets up the action layout and toolbar, and its
 * static prepare resets the global date, sort and tag filters before a screen opens. It broadcasts
 * the current screen orientation over LocalBroadcastManager when the screen starts, when the decor
 * view's bounds change, and on configuration changes; receivers register with the filter from
 * newOrientationIntentFilter. A result from a child activity that carries the map action opens
 * MapActivity for the globally selected shop.
 */
package com.brarovel.gotoshop.app.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.date.DateFilter;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.fragment.product.CategoryFilterProvider;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.List;

public abstract class BaseProductActivity extends NavigationActivity implements CategoryFilterProvider {
  private static final String TAG = "BaseActionActivity_";
  private static final String ACTION_ORIENTATION_CHANGED = "action.orientation.changed";
  private static final String EXTRA_ORIENTATION = "extra.key.orientation";

  /**
   * -1 means nothing has been broadcast yet, so the first updateOrientation call always sends a
   * broadcast.
   */
  private int mOrientation = -1;
  private List<Tag> mSelectedCategory = null;

  /**
   * Called by the static start methods before launching: it clears the date filter and sets sort
   * to NONE, and it clears the global tag list only when asked to and when that list exists.
   */
  public static void prepare(boolean isCategoryFilterResult) {
    DateFilter.clear();
    GlobalIntent.Filter.setSort(Sort.NONE);

    if (isCategoryFilterResult && GlobalIntent.getTags() != null) {
      GlobalIntent.getTags().clear();
    }
  }

  public static IntentFilter newOrientationIntentFilter() {
    return new IntentFilter(ACTION_ORIENTATION_CHANGED);
  }


  /**
   * Goes on only for an OK result of request 1258 whose action is the map action. The shop name,
   * city and shop list come from the global holders, not from the result intent; only the discount
   * id (default -1) comes from the result.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != Activity.RESULT_OK ||
        1258 != requestCode ||
        !"action.goto.map".equals(data.getAction())) {
      return;
    }
    boolean notAllAddresess = data.getBooleanExtra("extra.notalladdresess", false);
    int discountId = data.getIntExtra("extra.discount.id", -1);
    Shop shop = GlobalShops.getShop();
    MapActivity.start(this, shop.getName(), discountId, GlobalIntent.getCity(), GlobalShops.getShops(), shop);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_action);

    mToolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    setSupportActionBar(mToolbar);
  }

  @Override protected void onStart() {
    super.onStart();
    updateOrientation();
    // The listener is added in onStart and removed in onStop, so layout-driven orientation checks
    // only run while the activity is started.
    getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
  }

  @Override protected void onStop() {
    super.onStop();
    getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
  }

  private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
    // Any change in the decor view's bounds re-checks orientation, but updateOrientation
    // broadcasts only if the value actually differs.
    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
      updateOrientation();
    }

  };

  //Call this to handle device rotation correctly
  private void updateOrientation() {
    int newOrientation = getResources().getConfiguration().orientation;
    // A layout pass that keeps portrait as portrait sends nothing. A switch to landscape stores
    // the new value and broadcasts it once.
    if (mOrientation == -1 || newOrientation != mOrientation) {
      // orientation changed
      mOrientation = newOrientation;
      sendOrientationIntent();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Unlike updateOrientation, this path broadcasts on every configuration change, even when the
    // orientation value is the same.
    mOrientation = newConfig.orientation;
    sendOrientationIntent();
  }

  private void sendOrientationIntent() {
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(newOrientationBroadcast(mOrientation));
  }


  private Intent newOrientationBroadcast(int orientation) {
    Intent intent = new Intent(ACTION_ORIENTATION_CHANGED);
    intent.putExtra(EXTRA_ORIENTATION, orientation);
    return intent;
  }

  @Override public void onBackPressed() {
    // An open full-screen image takes the back press first; the activity handles back only when no
    // image consumed it.
    if (!FullScreenImageUtils.onBackPressed(this)) {
      super.onBackPressed();
    }
  }

  @Override public List<Tag> getCategories() {
    return mSelectedCategory;
  }
}
