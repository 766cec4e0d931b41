/*
 * Contract for reading, storing and clearing pages of cities. Each call answers through its
 * callback with String error data and returns a handle that can repeat or cancel it.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface CitiesDataSource {
    fun get(data: CitiesRequestData, callback: IDataCallback<CitiesWrapper, String>): IDataCancelable

    fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): IDataCancelable

    fun remove(callback: IDataCallback<Unit, String>): IDataCancelable
}
