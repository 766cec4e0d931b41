/*
 * Contract for reading, storing and clearing pages of shops. It takes its request and save types
 * from the shop package, answers with String error data and returns a repeat-or-cancel handle.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.shop.ShopsRequestData
import com.brarovel.gotoshop.data.shop.ShopsSaveData

interface ShopsDataSource {
    fun get(data: ShopsRequestData, callback: IDataCallback<ShopsWrapper, String>): IDataCancelable

    fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String>): IDataCancelable

    fun remove(callback: IDataCallback<Unit, String>): IDataCancelable
}
