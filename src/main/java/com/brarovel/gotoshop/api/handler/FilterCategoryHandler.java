/*
 * Fetches one page of up to 100 filter categories for a city, narrowed by optional shop, search
 * text, parent, date, category and discount, and passes the list with the server's total count to
 * the listener; an HTTP error goes to ErrorHandler instead.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategories;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;

import retrofit2.Call;
import retrofit2.Response;

public class FilterCategoryHandler extends BaseHandler {

  private static final String TAG = "FilterCategoryHandler";

  public FilterCategoryHandler(BaseActivity activity) {
    super(activity);
  }

  /**
   * Page size for every request; the offset is always 0, so one page is all this handler fetches.
   */
  private int countInPage = 100;

  /**
   * searchStr must not be null, since isEmpty is called on it; an empty string means no search
   * filter.
   */
  public void update(City city, Shop shop, String searchStr, String parent, int discountId,
                     final OnLoadListListener<FilterCategory> onFilterCategoryListener) {
    Log.d(TAG, "updateFilterCategory() called with: searchStr = [" + searchStr + "], parent = [" + parent + "]");
    searchStr = searchStr.isEmpty() ? null : searchStr;
    Integer shopId = shop != null && shop.getId() != null ? shop.getId() : null;
    // Date and category come from global filter state: an empty date string or a category id of 0
    // or less is sent as null.
    String date = GlobalIntent.filtrDateStr.isEmpty() ? null : GlobalIntent.filtrDateStr;
    Integer category = GlobalCategories.categoryId > 0 ? GlobalCategories.categoryId : null;
    // A negative discount id means no discount filter; 0 is sent as is.
    Integer discount = discountId >= 0 ? discountId : null;

    Call<FilterCategories> call = API.INSTANCE.getServiceApi().getFilterCategories(countInPage, 0,
        parent, searchStr, city.getId(), shopId, date, category, discount);
    call.enqueue(new SnackBarNoInternetCallback<FilterCategories>(getActivity()) {
      @Override
      public void onResponse(Call<FilterCategories> call, Response<FilterCategories> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
          // The body is used without a null check.
          FilterCategories filterCategories = response.body();
          if (onFilterCategoryListener != null)
            onFilterCategoryListener.onLoaded(filterCategories.getCategories(), filterCategories.getTotalCount());
        } else {
          ErrorHandler.handleErrors(response);
        }
      }
    });
  }
}
