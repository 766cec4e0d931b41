/*
 * Shows, hides and re-skins items of the product list's options menu. Most methods do nothing when
 * given a null menu or item. updateMenuToShowOnlyViewTypeItem is the exception: it reads the menu
 * at once and needs a non-null one.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.view.Menu;
import android.view.MenuItem;

import com.brarovel.gotoshop.R;

import kotlin.jvm.functions.Function0;

public class ProductsListMenu {

  /**
   * Calls isVisible once for each item it finds, so the callback should be cheap and give the same
   * answer on every call.
   */
  static void updateFavoriteItemVisibility(Menu menu, int item, Function0<Boolean> isVisible) {
    MenuItem mi = menu.findItem(item);
    if (mi != null) {
      mi.setVisible(isVisible.invoke());
    }
  }

  /**
   * Ids missing from the menu are skipped, so the same code works for menus that lack the item.
   */
  static void updateEmptyItemVisibility(Menu menu, boolean visible, int item) {
    MenuItem mi = menu.findItem(item);
    if (mi != null) {
      mi.setVisible(visible);
    }
  }

  /**
   * All three items share one callback, but it is invoked separately for each item.
   */
  static public void updateRemoveFavoritesMenu(Menu menu, Function0<Boolean> isVisible) {
    if (menu != null) {
      updateFavoriteItemVisibility(menu, R.id.delete_all, isVisible);
      updateFavoriteItemVisibility(menu, R.id.fav_filtr, isVisible);
      updateFavoriteItemVisibility(menu, R.id.action_view_type, isVisible);
    }
  }

  static public void updateRemoveDefaultMenu(Menu menu, boolean visible) {
    if (menu != null) {
      updateEmptyItemVisibility(menu, visible, R.id.action_view_type);
    }
  }

  /**
   * The icon shows the mode the user would switch to: the small view gets the big-view icon, and
   * the reverse.
   */
  static public void updateMenuViewTypeIcon(MenuItem item, boolean isViewSmall) {
    if (item != null) {
      item.setIcon(isViewSmall ? R.drawable.ic_action_view_type_big : R.drawable.ic_action_view_type_small);
    }
  }

  static public void updateMenuTypeShopsIcon(MenuItem item, boolean isViewFavorite) {
    if (item != null) {
      item.setIcon(isViewFavorite ? R.drawable.ic_action_shop_type_favorite : R.drawable.ic_action_shop_type_all);
      item.setTitle(isViewFavorite ? R.string.favorite_shops : R.string.all_shops);
    }
  }

  static public void updateMenuTypeSearchIconColor(MenuItem item, boolean highlighted) {
    if (item != null) {
      item.setIcon(highlighted ? R.drawable.search_highlighted : R.drawable.search);
    }
  }

  static public void updateMenuTypeDateFilterIconColor(MenuItem item, boolean highlighted) {
    if (item != null) {
      item.setIcon(highlighted ? R.drawable.date_filter_highlighted : R.drawable.calendar);
    }
  }

  static public void updateMenuTypeShopFilterIconColor(MenuItem item, boolean highlighted) {
    if (item != null) {
      item.setIcon(highlighted ? R.drawable.shop_filter_highlighted : R.drawable.fav_filtr);
    }
  }

  /**
   * With show true, every item except action_view_type is hidden. With show false, every item is
   * made visible again, including items that other methods here had hidden.
   */
  static public void updateMenuToShowOnlyViewTypeItem(Menu menu, boolean show) {
    if (show) {
      for (int i = 0; i < menu.size(); i++) {
        int id = menu.getItem(i).getItemId();
        if (id == R.id.action_view_type) {
          menu.getItem(i).setVisible(true);
        } else {
          menu.getItem(i).setVisible(false);
        }
      }
    } else {
      for (int i = 0; i < menu.size(); i++) {
        menu.getItem(i).setVisible(true);
      }
    }
  }
}
