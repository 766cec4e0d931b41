/*
 * Launches ProductFiltersActivity and wires its model, view and presenter from an int mode stored
 * under EXTRA_TYPE. Only modes 158 and 357 are handled, and both get an AllProductPresenter. The
 * model and view differ: mode 158 uses AllProductModel and AllProductView, and mode 357 uses
 * ShopProductModel and ShopProductView. Any other mode throws IllegalStateException during bind;
 * this includes 15, the default when the extra is missing.
 */
package com.brarovel.gotoshop.app.activity.product.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.product.model.AllProductModel;
import com.brarovel.gotoshop.app.activity.product.model.IProductModel;
import com.brarovel.gotoshop.app.activity.product.model.ShopProductModel;
import com.brarovel.gotoshop.app.activity.product.presenter.AllProductPresenter;
import com.brarovel.gotoshop.app.activity.product.presenter.IProductPresenter;
import com.brarovel.gotoshop.app.activity.product.view.AllProductView;
import com.brarovel.gotoshop.app.activity.product.view.IProductView;
import com.brarovel.gotoshop.app.activity.product.view.ShopProductView;

public class ProductFiltersHelper {
  static final String EXTRA_TYPE = "extra.key.type";

  /**
   * The bundle is copied in after the mode, so a bundle that carries the same key overrides the
   * mode.
   */
  public static void start(Activity from, int mode, Bundle bundle) {
    Intent intent = new Intent(from, ProductFiltersActivity.class);
    intent.putExtra(EXTRA_TYPE, mode);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    from.startActivity(intent);
  }

  public static void bind(ProductFiltersActivity activity) {
    // The view is created before the presenter because the presenter takes the view in its
    // constructor. setPresenter then links the view back to the presenter.
    int mode = activity.getIntent().getIntExtra(EXTRA_TYPE, 15);
    activity.model = createModel(mode);
    activity.view = createView(mode, activity);
    activity.presenter = createPresenter(mode, activity.view);
    activity.view.setPresenter(activity.presenter);
  }

  private static IProductPresenter createPresenter(int mode, IProductView view) {
    switch (mode) {
      case 158:
      case 357: return new AllProductPresenter(view);
      default: throw new IllegalStateException("Presenter [" + mode + "] not implemented");
    }
  }

  private static IProductModel createModel(int mode) {
    switch (mode) {
      case 158: return new AllProductModel();
      case 357: return new ShopProductModel();
      default: throw new IllegalStateException("Model [" + mode + "] not implemented");
    }
  }

  private static IProductView createView(int mode, ProductFiltersActivity activity) {
    switch (mode) {
      case 158: return new AllProductView(activity);
      case 357: return new ShopProductView(activity);
      default: throw new IllegalStateException("View [" + mode + "] not implemented");
    }
  }

  /**
   * Returns null when the "extra.shop" extra is absent, which ProductFiltersActivity treats as the
   * all-shops case.
   */
  public static Shop getShop(Intent intent) {
    return (Shop) intent.getSerializableExtra("extra.shop");
  }
}
