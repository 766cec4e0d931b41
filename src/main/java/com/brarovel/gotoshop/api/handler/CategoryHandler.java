/*
 * Loads every category of a city page by page, 30 at a time, optionally limited to given shop ids.
 * Each successful page gets order numbers and is written to the local database in the background.
 * The page is then merged into an accumulating list, and the method calls itself for the next
 * page. The listener gets one onLoaded with the full list after the last page, or onError on the
 * first failure.
 */
package com.brarovel.gotoshop.api.handler;

import android.os.AsyncTask;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.category.Categories;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryHandler extends BaseHandler {
    private static final String TAG = "CategoryHandler";
    private static int countInPage = 30;
    private String fields = "id,name,discounts";
    /**
     * Per-instance accumulation; the offset of the next page is its size.
     */
    private List<CategoryShops> categoriesList = new ArrayList<CategoryShops>();
    /**
     * Static, so the total is shared by every instance; -1 means no page has been received yet.
     */
    public static int total = -1;


    public CategoryHandler(BaseActivity activity) {
        super(activity);

    }

    public void updateCategory(City city, ShopProvider shopProvider, OnLoadListListener<CategoryShops> loadListener) {
        // The first request sends an empty offset; once total is known the offset is the count
        // collected so far, for example "30" after one full page.
        String offset = total != -1 ? Integer.toString(categoriesList.size()) : "";
        Integer cityId = city.getId();
        String shopIds = shopProvider == null ? null : shopProvider.getShopIds();

        API.INSTANCE.getServiceApi().getCategories(countInPage, offset, cityId, shopIds, fields).enqueue(new SnackBarNoInternetCallback<Categories>(getActivity()) {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    Categories result = response.body();
                    total = result.getTotalCount();
                    List<Category> categoryList = result.getCategories();
                    List<Category> orderedCategoryList = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        Category category = categoryList.get(i);
                        // Order starts at 2 and goes on from the categories of earlier pages, so
                        // the first category gets 2, the second 3, and the 31st (page two) 32.
                        category.setOrder(categoriesList.size() + i + 2);
                        orderedCategoryList.add(category);
                    }

                    // The insert runs on AsyncTask's background executor and is not awaited, so
                    // onLoaded can come before the rows are stored.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            App.get().getDb().categoryDao().insert(orderedCategoryList);
                        }
                    });

                    for (Category category :
                            orderedCategoryList) {

                        CategoryShops cs = new CategoryShops(category);
                        // An entry that contains reports as already present is skipped, so the
                        // list can end up shorter than total.
                        if (!categoriesList.contains(cs))
                            categoriesList.add(cs);
                    }

                    // Keep paging until every category has been received
                    if (categoriesList.size() != total && !orderedCategoryList.isEmpty()) {
                        updateCategory(city, shopProvider, loadListener);
                    }
                    // Same condition as the paging step inverted, so exactly one of recursion or
                    // delivery happens per page.
                    if (categoriesList.size() == total || orderedCategoryList.isEmpty()) {
                        if (loadListener != null) {
                            loadListener.onLoaded(categoriesList, total);
                        }
                    }

                } else {
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    if (loadListener != null) {
                        loadListener.onError(errorData == null ? "UNKNOWN ErrorData!" : errorData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {
                super.onFailure(call, t);
                if (loadListener != null) {
                    // Reports a fixed message whatever the throwable was.
                    loadListener.onError("Network is unreachable");
                }
            }
        });
    }
}
