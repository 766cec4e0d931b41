package com.brarovel.gotoshop.app.activity.chooser

import com.brarovel.gotoshop.api.model.cities.City

/**
 * Receives the city tapped in the chooser list.
 */
interface CityChooserController {
    fun onClick(city: City)
}
