package com.brarovel.gotoshop.app.activity.filter.date;

/**
 * Implemented by the host of FilterDateFragment; called after the chosen filter was saved.
 */
public interface OnSaveDateListener {
    void onSaved(DateFilter filter);
}
