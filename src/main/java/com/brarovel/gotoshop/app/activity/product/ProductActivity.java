/*
 * Generic discounts screen. start packs the mode, discount id, city, shop and shop list into the
 * intent and always clears the global tags through prepare(true). onCreate unpacks these extras
 * and, on first creation only, builds the product list fragment from them.
 */
package com.brarovel.gotoshop.app.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;

import java.io.Serializable;
import java.util.List;

public class ProductActivity extends BaseProductActivity {
  private static final String TAG = "DiscountActionActivity_";

  private int mMode;
  private City mCity;
  private Shop mShop;
  private List<Shop> mShopList;
  private int mDiscountId;

  /**
   * The shop list is cast to Serializable to fit putExtra, so the list object passed in must
   * implement Serializable or the cast throws ClassCastException.
   */
  public static void start(Context from, int mode, int discountId, City city, Shop shop, List<Shop> shops) {
    prepare(true);
    Intent action = new Intent(from, ProductActivity.class);
    action.putExtra("extras.mode", mode);
    action.putExtra("extra.discount.id", discountId);
    action.putExtra("extra.city", city);
    action.putExtra("extra.shop", shop);
    action.putExtra("extra.shops", (Serializable) shops);
    from.startActivity(action);
  }

  @Override protected void onCreate(Bundle savedIsntanceState) {
    super.onCreate(savedIsntanceState);
    setTitle(R.string.title_discounts);

    initMenuHeader();
    Intent intent = getIntent();
    // A missing mode defaults to 357 and a missing discount id defaults to -1. A missing city,
    // shop or list comes back as null and goes to the fragment as null.
    mMode = intent.getIntExtra("extras.mode", 357);
    mCity = (City) intent.getSerializableExtra("extra.city");
    mShop = (Shop) intent.getSerializableExtra("extra.shop");
    mShopList = (List<Shop>) (intent.getSerializableExtra("extra.shops"));
    mDiscountId = intent.getIntExtra("extra.discount.id", -1);

    // The fragment is added only on first creation; after recreation the restored fragment is
    // kept.
    if (savedIsntanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, ProductListFragmentHelper.newInstance(mMode, mDiscountId, mCity, mShop, mShopList))
          .commit();
    }
  }
}
