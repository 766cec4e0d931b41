/*
 * Builds the view shown in place of an empty product list, picking one of two layouts from
 * isEmptyList. In the empty-list layout, a button opens the shop picker for the current city. In
 * the text layout, a button shows only while GlobalIntent holds tags; tapping it resets the date
 * filter string and asks the fragment to reload with an empty category list. The view is inflated
 * without being attached, so the caller adds it to the container.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;

// пустой вью
public class EmptyViewFactory {

  /**
   * The fragment must already be attached, because its activity is taken here and also captured by
   * the click handler.
   */
  public static View create(final ProductListFragment fragment, ViewGroup container, boolean isEmptyList) {
    final FragmentActivity activity = fragment.getActivity();
    LayoutInflater inflater = LayoutInflater.from(activity);

    View emptyView;

    // кнопка, открывающая выбор магазинов

    if (isEmptyList) {
      // Passing false for attachToRoot lets the container size the view through its layout params
      // without adding it.
      emptyView = inflater.inflate(R.layout.layout_empty_view_button, container, false);
      Button button = emptyView.findViewById(R.id.button);
      button.setOnClickListener(v -> FilterFavoriteShopActivity.start(activity, GlobalIntent.getCity(), R.string.choose_shops));
    } else {
      emptyView = inflater.inflate(R.layout.layout_empty_view_text, container, false);
      Button button = emptyView.findViewById(R.id.button);
      // With no tags there is nothing to reset, so the button is removed from layout rather than
      // only made invisible.
      if (GlobalIntent.getTags().isEmpty()) {
        button.setVisibility(View.GONE);
      } else {
        button.setVisibility(View.VISIBLE);
        // The click handler is set only in this branch, so a hidden button never has one.
        button.setOnClickListener(v -> {
          GlobalIntent.filtrDateStr = "";
          fragment.updateByCategoryFilter(new ArrayList<>());
        });
      }
    }
    return emptyView;
  }
}
