package com.brarovel.gotoshop.app.mvp.model;

/**
 * Marks the models of the MVP screens.
 */
public interface BaseModel {
}
