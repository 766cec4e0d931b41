package com.brarovel.gotoshop.app.activity.shops;

import android.app.Activity;
import android.content.Intent;

import com.brarovel.gotoshop.api.model.category.CategoryShops;

/**
 * Opens the shops screen: all shops grouped by category, or, in category mode, the shops of one
 * category.
 */
public class ShopsActivityHelper {

  static final String EXTRA_CATEGORY_MODE = "extra.category.mode";
  static final String EXTRA_CATEGORY = "extra.category";
  static final String EXTRA_SEARCH = "extra.search";
  static final String EXTRA_EXIT_ON_BACK = "extra.exit.on.back";

  /**
   * The grouped screen is the app's main screen, so it replaces the screens above an earlier one
   * and asks for a second back press before it closes. A category opens on top of the current
   * screen.
   */
  public static void start(Activity activity, boolean categoryMode, CategoryShops category, String search) {
    start(activity, categoryMode, category, !categoryMode, search, !categoryMode);
  }

  /**
   * @param clearTop   closes an earlier shops screen and everything above it
   * @param exitOnBack back leaves the screen only when pressed twice
   */
  public static void start(Activity activity, boolean categoryMode, CategoryShops category,
                           boolean clearTop, String search, boolean exitOnBack) {
    Intent intent = new Intent(activity, ShopsActivity.class);
    intent.putExtra(EXTRA_CATEGORY_MODE, categoryMode);
    intent.putExtra(EXTRA_CATEGORY, category);
    intent.putExtra(EXTRA_SEARCH, search);
    intent.putExtra(EXTRA_EXIT_ON_BACK, exitOnBack);
    if (clearTop) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    activity.startActivity(intent);
  }
}
