package com.brarovel.gotoshop.app.view.expandable;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;

/**
 * Called when a category row expands: loads the category's children if needed, then calls
 * holder.updateChild().
 */
public interface ExpandableLoadingController {

    void onLoad(ExpandableRecyclerView holder, ExpandableCheckedView view, FilterCategory category);
}
