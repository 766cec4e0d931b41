/*
 * Routes every category accessor to shared global state instead of the base class fields. The city
 * comes from GlobalIntent, and the total and list come from GlobalCategories, so all instances
 * read and change the same values.
 */
package com.brarovel.gotoshop.app.mvp.model.category;

import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.List;

public class DefaultCategoryModel extends BaseCategoryModel {

    /**
     * Passes no city because the overridden getCity never reads the base field.
     */
    public DefaultCategoryModel() {
        super(null);
    }

    @Override
    public City getCity() {
        return GlobalIntent.getCity();
    }

    @Override
    public int getTotal() {
        return GlobalCategories.total;
    }

    @Override
    public void setTotal(int total) {
        GlobalCategories.total = total;
    }

    @Override
    public List<CategoryShops> getCategories() {
        return GlobalCategories.getCategoriesList();
    }

    @Override
    public void setCategories(List<CategoryShops> categories) {
        GlobalCategories.addAllCategory(categories);
    }
}
