package com.brarovel.gotoshop.app.mvp.view;

/**
 * Marks the views (and view helpers) of the MVP screens.
 */
public interface BaseView {
}
