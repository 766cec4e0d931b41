package com.brarovel.gotoshop.app.activity.chooser

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.brarovel.gotoshop.api.model.cities.City

/**
 * State bound to activity_choose_city. The city list is observable, so the list adapter, which
 * holds this same list, sees it change.
 */
class CityChooserModel(search: String, progress: Boolean) : BaseObservable() {
    val search = ObservableField(search)
    val progress = ObservableBoolean(progress)
    val totalCount = ObservableInt()
    val cities: MutableList<City> = ObservableArrayList()
}
