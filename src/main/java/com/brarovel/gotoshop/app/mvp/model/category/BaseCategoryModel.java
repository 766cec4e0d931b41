/*
 * Holds the category state for one city: the city given at construction, a running total and a
 * list of category shops that subclasses may route elsewhere. The list object is created once and
 * only its contents ever change.
 */
package com.brarovel.gotoshop.app.mvp.model.category;

import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.mvp.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCategoryModel implements BaseModel {

    private City city;

    private int total;

    private List<CategoryShops> categories = new ArrayList<>();

    public BaseCategoryModel(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CategoryShops> getCategories() {
        return categories;
    }

    /**
     * Copies into the existing list instead of replacing it, so a reference already taken from
     * getCategories sees the new contents.
     */
    public void setCategories(List<CategoryShops> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
    }
}
