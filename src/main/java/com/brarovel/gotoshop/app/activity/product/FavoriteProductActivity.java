/*
 * Favourites screen. The static start methods reset the global filters through prepare and pass
 * the city as a serialized extra. onCreate reads the city back and, on first creation, fills the
 * container with a product list fragment. That fragment uses mode 125, discount id -1, no shop and
 * the global shop list.
 */
package com.brarovel.gotoshop.app.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.BackPressedExitManager;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

public class FavoriteProductActivity extends BaseProductActivity {

  private static final String EXTRA_KEY_CITY = "extra.key.city";

  private City city;
  private BackPressedExitManager exitManager;

  /**
   * This overload passes true, so the global tag list is cleared before launching.
   */
  public static void start(Context from, City city) {
    start(from, city, true);
  }

  public static void start(Context from, City city, boolean isCategoryFilterResult) {
    prepare(isCategoryFilterResult);
    Intent intent = new Intent(from, FavoriteProductActivity.class);
    intent.putExtra(EXTRA_KEY_CITY, city);
    from.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedIsntanceState) {
    super.onCreate(savedIsntanceState);
    exitManager = new BackPressedExitManager(this);
    setTitle(R.string.favorite);
    initMenuHeader();
    city = (City) getIntent().getSerializableExtra(EXTRA_KEY_CITY);

    // When the activity is recreated, the fragment manager restores the existing fragment, so the
    // transaction runs only on first creation to avoid adding a second list.
    if (savedIsntanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, ProductListFragmentHelper.newInstance(125, -1, city, null, GlobalShops.getShops()))
          .commit();
    }
  }
  @Override public void onBackPressed() {
    if (!FullScreenImageUtils.onBackPressed(this)) {
      super.onBackPressed();
    }
  }
}
