/*
 * Keeps the category-with-shops list and its total in static state, loaded through one
 * CategoryHandler that is replaced whenever the calling activity changes. loadCategory asks for
 * the categories of GlobalIntent's current city, stores the result and total, then calls the
 * optional listener. clear resets all fields.
 */
package com.brarovel.gotoshop.globals;

import android.util.Log;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.CategoryHandler;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GlobalCategories {
    private static final String TAG = GlobalCategories.class.getSimpleName() + "_";
    private static CategoryHandler categoryHandler;
    private static List<CategoryShops> categoriesList = new ArrayList<>();
    /**
     * -1 means no category is chosen; within the shown code it is only reset, by clear.
     */
    public static int categoryId = -1;
    public static int total = -1;

    public static void addAllCategory(List<CategoryShops> categories) {
        categoriesList.clear();
        categoriesList.addAll(categories);
    }

    /**
     * Sorts the shared list in place by ascending category order and returns it. With orders 3 and
     * 1, compare gives 2, so the order-1 entry comes first.
     */
    public static List<CategoryShops> getCategoriesList() {
        Collections.sort(categoriesList, new Comparator<CategoryShops>() {
            @Override
            public int compare(CategoryShops o1, CategoryShops o2) {
                return o1.getCategory().getOrder() - o2.getCategory().getOrder();
            }
        });
        return categoriesList;
    }

    public static void loadCategory(BaseActivity context, final BaseHandler.OnLoadListListener<CategoryShops> listener) {
        if (categoryHandler == null
                || !categoryHandler.isCurrentActivity(context)) {
            categoryHandler = new CategoryHandler(context);
        }
        // The provider handed to updateCategory always returns null.
        ShopProvider provider = () -> {
            return null;
        };


        // getCity() returns null when no valid city is stored, and that value is passed through as
        // is.
        categoryHandler.updateCategory(GlobalIntent.getCity(), provider, new BaseHandler.OnLoadListListener<CategoryShops>() {
            @Override
            public void onLoaded(final List<CategoryShops> categoryShops, int total) {
                addAllCategory(categoryShops);
                GlobalCategories.total = total;
                if (listener != null) listener.onLoaded(categoryShops, total);
            }

            @Override
            public void onError(String mesage) {
                Log.d(TAG, "onError: " + mesage);
                // On error the stored list and total are left unchanged.
                if (listener != null) listener.onError(mesage);
            }
        });
    }


    public static void clear() {
        total = -1;
        categoryId = -1;
        categoriesList.clear();
        categoryHandler = null;
    }
}
