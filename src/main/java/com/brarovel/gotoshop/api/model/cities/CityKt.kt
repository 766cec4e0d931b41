/*
 * Sorts cities by name, lowercased in the default locale, into a new list, placing cities with
 * null names before any named city.
 */
@file:JvmName("CityKt")

package com.brarovel.gotoshop.api.model.cities

import java.util.Locale

fun List<City>.sortByName(): List<City> = this.sortedWith(Comparator { city1, city2 ->
    val name1 = city1.name?.lowercase(Locale.getDefault())
    val name2 = city2.name?.lowercase(Locale.getDefault())
    compareValues(name1, name2)
})
