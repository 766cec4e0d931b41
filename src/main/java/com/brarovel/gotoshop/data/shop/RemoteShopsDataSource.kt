package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

class RemoteShopsDataSource(
    val api: ServiceApi
): ShopsDataSource {

    override fun get(
        data: ShopsRequestData,
        callback: IDataCallback<ShopsWrapper, String>
    ): IDataCancelable {
        val step = data.step
        // Latitude and longitude are sent as null when no location is given, and category -1 (all)
        // as no category. The field list limits what the server returns.
        val shops = api.getShops(step.limit, data.search, data.location?.latitude, data.location?.longitude, data.categoryId?.takeIf { it != -1 }, data.city.id, "id,name,categories_id,image100,image50,image25,imagemap,discounts,distance", step.offset)
        return shops.enqueueWith(callback)
    }

    override fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String>): IDataCancelable {
        // The remote source is read-only. This body compiles only because notSupported never
        // returns.
        notSupported(javaClass, "set")
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        notSupported(javaClass, "remove")
    }
}
