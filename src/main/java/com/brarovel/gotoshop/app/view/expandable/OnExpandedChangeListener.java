/*
 * Callback that receives an ExpandableCheckedView and its expanded state.
 */
package com.brarovel.gotoshop.app.view.expandable;

public interface OnExpandedChangeListener {

    void onExpanded(ExpandableCheckedView view, boolean isExpanded);
}
