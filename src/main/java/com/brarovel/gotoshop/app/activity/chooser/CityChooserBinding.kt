/*
 * Binding adapter that fills a RecyclerView with the "cities" list and forwards item clicks to the
 * CityChooserController bound as "cityClick". The first binding creates the layout manager and
 * adapter. Later bindings only replace the items, so the click handler from the first binding
 * stays in place.
 */
package com.brarovel.gotoshop.app.activity.chooser

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.BR
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.utils.adapter.BindingRecyclerViewAdapter
import com.brarovel.gotoshop.utils.adapter.ClickHandler
import com.brarovel.gotoshop.utils.adapter.binder.ItemBinderBase

@BindingAdapter("cities", "cityClick")
fun setCities(rv: RecyclerView, list: List<City>, clickHandler: CityChooserController) {
    // A missing adapter marks the first binding for this view.
    if (rv.adapter == null) {
        rv.layoutManager = LinearLayoutManager(rv.context)

        // The city item layout takes its city as the model variable
        val adapter = BindingRecyclerViewAdapter<City>(
            ItemBinderBase(
                BR.model,
                R.layout.city_list_item
            ), list
        )

        adapter.setClickHandler(object : ClickHandler<City> {
            override fun onClick(t: City) {
                clickHandler.onClick(t)
            }
        })

        rv.adapter = adapter
    } else {
        // The cast relies on the adapter having been installed by the branch above.
        val adapter = rv.adapter as BindingRecyclerViewAdapter<City>
        adapter.setItems(list)
    }
}
