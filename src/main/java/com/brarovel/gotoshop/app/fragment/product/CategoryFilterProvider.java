package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.data.Tag;

import java.util.List;

/**
 * Implemented by the hosts of ProductListFragment: the category selection waiting to be applied
 * to the list, or null for none.
 */
public interface CategoryFilterProvider {

    List<Tag> getCategories();
}
