package com.brarovel.gotoshop.utils.adapter.binder;

import androidx.annotation.LayoutRes;

/**
 * Which layout a row inflates and under which binding variable id it gets its item.
 */
public class ItemBinderBase<T> {
    private final int bindingVariableId;
    private final int layoutId;

    public ItemBinderBase(int bindingVariableId, @LayoutRes int layoutId) {
        this.bindingVariableId = bindingVariableId;
        this.layoutId = layoutId;
    }

    public int getBindingVariableId() {
        return bindingVariableId;
    }

    @LayoutRes
    public int getLayoutId() {
        return layoutId;
    }
}
