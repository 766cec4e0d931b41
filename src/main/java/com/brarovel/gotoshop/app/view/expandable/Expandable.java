package com.brarovel.gotoshop.app.view.expandable;

/**
 * A view that can show or hide its children.
 */
public interface Expandable {

    void onExpand(boolean isExpanded);

    void onExpandImmediately(boolean isExpanded);

    boolean isExpanded();

    void setExpandable(boolean isExpandable);
}
