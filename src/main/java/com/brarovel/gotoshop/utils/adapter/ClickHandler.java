/*
 * Receives the item of a tapped row from BindingRecyclerViewAdapter.
 */
package com.brarovel.gotoshop.utils.adapter;

public interface ClickHandler<T> {
    void onClick(T t);
}
