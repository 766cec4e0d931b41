/*
 * A page of filter categories with totalCount. @Expose matters only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. Both fields carry it, so both are still read then.
 */
package com.brarovel.gotoshop.api.model.products.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterCategories {

    @Expose
    @SerializedName("categories")
    private List<FilterCategory> categories;

    @Expose
    @SerializedName("totalCount")
    private int totalCount;

    public List<FilterCategory> getCategories() {
        return categories;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
