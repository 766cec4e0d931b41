/*
 * Callback that receives a FilterCategory together with its checked state.
 */
package com.brarovel.gotoshop.app.view.expandable;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;

public interface OnCheckedChangedCategoryListener {

    void onChanged(FilterCategory category, boolean isChecked);
}
