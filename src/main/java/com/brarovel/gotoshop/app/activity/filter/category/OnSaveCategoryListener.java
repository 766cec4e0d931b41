package com.brarovel.gotoshop.app.activity.filter.category;

import com.brarovel.gotoshop.data.Tag;

import java.util.List;

/**
 * Implemented by the host of FilterCategoryFragment; receives the categories chosen on save.
 */
public interface OnSaveCategoryListener {
    void onSaved(List<Tag> selected);
}
