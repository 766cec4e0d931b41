package com.brarovel.gotoshop.app.view.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies, so callers override only what they need.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
