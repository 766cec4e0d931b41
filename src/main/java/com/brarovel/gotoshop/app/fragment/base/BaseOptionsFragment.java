package com.brarovel.gotoshop.app.fragment.base;

import android.os.Bundle;

/**
 * Base class for fragments with option menu.
 *
 */
public abstract class BaseOptionsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Needed so the framework calls this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }
}
