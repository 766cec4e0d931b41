package com.brarovel.gotoshop.api.model.category

import androidx.databinding.Bindable
import com.brarovel.gotoshop.BR

/**
 * A category with its shops and a bindable "whole category checked" state. The shop lists are
 * copied, so clearing them leaves the source alone.
 */
class CheckedCategoryShops(source: CategoryShops) : CategoryShops(source.category) {

    @get:Bindable
    var isChecked: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.checked)
        }

    init {
        shops = ArrayList(source.shops)
        shopsAll = ArrayList(source.shopsAll)
    }
}
