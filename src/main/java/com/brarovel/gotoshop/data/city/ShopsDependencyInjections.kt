/*
 * Wires a ShopsRepository from a local source and a remote source built on API.serviceApi, then
 * stores it on the App passed to inject.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.shop.LocalShopsDataSource
import com.brarovel.gotoshop.data.shop.RemoteShopsDataSource
import com.brarovel.gotoshop.data.shop.ShopsRepository

class ShopsDependencyInjections {
    private lateinit var local: ShopsDataSource
    private lateinit var remote: ShopsDataSource

    /**
     * Built on first read, which inject does only after both lateinit sources are assigned;
     * reading it earlier would throw UninitializedPropertyAccessException.
     */
    private val shopsRepository: ShopsDataSource by lazy {
        ShopsRepository(
            local,
            remote
        )
    }

    fun inject(app: App) {
        createLocalShopsDataSource()
        createRemoteShopsDataSource(API.serviceApi)
        app.shopsRepository = shopsRepository
    }

    private fun createLocalShopsDataSource() {
        local = LocalShopsDataSource()
    }

    private fun createRemoteShopsDataSource(api: ServiceApi) {
        remote = RemoteShopsDataSource(api)
    }
}
