/*
 * Filterable product screen that picks its model, view and presenter from the launch mode through
 * ProductFiltersHelper.bind. onCreate replaces the base layout, applies the saved locale and makes
 * sure a retained ProductContentFragment exists. It then shows the list, titles the screen with
 * the shop name or the generic discounts title, and starts the presenter. For a specific shop it
 * sends analytics events on open and on destroy, with the close event carrying the time since
 * creation. Category selections arrive through onSaved and are handed out as copies.
 */
package com.brarovel.gotoshop.app.activity.product.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.BackPressedExitManager;
import com.brarovel.gotoshop.app.activity.filter.category.OnSaveCategoryListener;
import com.brarovel.gotoshop.app.activity.filter.date.DateFilter;
import com.brarovel.gotoshop.app.activity.filter.date.OnSaveDateListener;
import com.brarovel.gotoshop.app.activity.product.BaseProductActivity;
import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;
import com.brarovel.gotoshop.app.activity.product.model.IProductModel;
import com.brarovel.gotoshop.app.activity.product.presenter.IProductPresenter;
import com.brarovel.gotoshop.app.activity.product.view.IProductView;
import com.brarovel.gotoshop.app.analytics.EventSender;
import com.brarovel.gotoshop.app.fragment.product.CategoryFilterProvider;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductFiltersActivity extends BaseProductActivity
    implements IDiscountContent, OnSaveCategoryListener, OnSaveDateListener, CategoryFilterProvider {
  private static final String TAG = "ProductFiltersActivity_";

  IProductPresenter presenter;
  public IProductModel model;
  IProductView view;
  private BackPressedExitManager exitManager;

  private List<Tag> mSelectedCategory;
  private Shop mShop;

  private long startTime = 0;
  /**
   * The order matters: bind must run before view.show and presenter.onCreate, because bind is what
   * assigns presenter, model and view.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    exitManager = new BackPressedExitManager(this);
    startTime = System.currentTimeMillis();

    setContentView(R.layout.activity_bottom_filters);
    setLocale();

    ProductFiltersHelper.bind(this);

    mToolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    setSupportActionBar(mToolbar);
    initMenuHeader();



    mShop = ProductFiltersHelper.getShop(getIntent());

    // After recreation the retained fragment is found by its tag and reused, so a new one is added
    // only when none exists.
    if (getDiscountContent() == null) {
      getSupportFragmentManager().beginTransaction().add(new ProductContentFragment(), ProductContentFragment.TAG).commit();
    }

    view.show("ActionListFragment_", getIntent().getExtras());

    // An open event is sent only for a specific shop; its shop name and id are the same fields the
    // close event later sends.
    if (inAllShops()) {
      setTitle(R.string.title_discounts);
    } else {
      String shopName = mShop.getName();
      setTitle(shopName);

      Bundle eventBundle = new Bundle();
      eventBundle.putString("param_shop_name", shopName);
      eventBundle.putInt("param_shop_id", mShop.getId());
      App.get().getEventSender().event(EventSender.NAVIGATION_SHOP_OPEN, eventBundle);
    }

    presenter.onCreate();
  }

  /**
   * Treats the screen as "all shops" when there is no shop, no id or a negative id. For example, a
   * shop with id -1 gets the generic discounts title and no analytics events.
   */
  private boolean inAllShops() {
    return mShop == null || mShop.getId() == null || mShop.getId() < 0;
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The saved locale and the title are reapplied on every configuration change, so the title is
    // resolved again under that locale.
    setLocale();
    if (inAllShops()) {
      setTitle(R.string.title_discounts);
    } else {
      setTitle(mShop.getName());
    }
  }

  private void setLocale() {
    Locale locale = GlobalIntent.loadLocale(getBaseContext());
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    // Updates the base context's resources in place with a fresh Configuration that carries only
    // the locale.
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }

  @Override protected void onStart() {
    super.onStart();
    presenter.onStart();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Log.d(TAG, "onOptionsItemSelected: " + item.getTitle());

    return super.onOptionsItemSelected(item);
  }

  @Override public ProductContentFragment getDiscountContent() {
    return (ProductContentFragment) getSupportFragmentManager().findFragmentByTag(ProductContentFragment.TAG);
  }


  @Override public void onSaved(List<Tag> categories) {
    this.mSelectedCategory = categories;
  }

  @Override public void onSaved(DateFilter filter) {
  }

  /**
   * Returns a copy, so callers cannot change the stored selection; a null selection stays null.
   */
  @Override public List<Tag> getCategories() {
    return mSelectedCategory == null ? null : new ArrayList<>(mSelectedCategory);
  }

  @Override public void onBackPressed() {
    if (!FullScreenImageUtils.onBackPressed(this)) {
      // Finishes directly instead of calling super, so the base class back handling is skipped
      // once no full-screen image consumed the press.
      finish();
    }
  }

  public Shop getShop() {
    return mShop;
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Same condition as !inAllShops().
    if (mShop != null && mShop.getId() != null && mShop.getId() >= 0) {
      String shopName = mShop.getName();

      Bundle eventBundle = new Bundle();
      eventBundle.putString("param_shop_name", shopName);
      eventBundle.putInt("param_shop_id", mShop.getId());
      // The duration is in whole seconds since onCreate; for example, 95,400 ms gives 95.
      eventBundle.putInt("param_shop_show_duration", (int)((System.currentTimeMillis() - startTime)/1000));
      App.get().getEventSender().event(EventSender.NAVIGATION_SHOP_CLOSE, eventBundle);
    }

    // onDestroy also runs when the activity is recreated, so the global date filter is cleared
    // then as well.
    DateFilter.clear();
  }
}
