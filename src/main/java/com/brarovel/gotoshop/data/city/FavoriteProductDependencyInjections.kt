/*
 * Builds the favorite-product repository from a local source and a remote source backed by the
 * favorites API and the given user data source, then stores it on the App. Both lateinit fields
 * must be assigned before productRepository is first read, and inject does this by running both
 * creators before the assignment. The user data source is passed through to the remote source
 * unchanged.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.data.favorite.FavoriteDataSource
import com.brarovel.gotoshop.data.favorite.FavoriteProductRepository
import com.brarovel.gotoshop.data.favorite.LocalFavoriteDataSource
import com.brarovel.gotoshop.data.favorite.RemoteFavoriteDataSource
import com.brarovel.gotoshop.data.user.UserDataSource

class FavoriteProductDependencyInjections{

    private lateinit var local: FavoriteDataSource
    private lateinit var remote: FavoriteDataSource

    /**
     * Created once, on first read, so later inject calls reassign the fields while the App still
     * receives the repository holding the original sources.
     */
    private val productRepository: FavoriteDataSource by lazy { FavoriteProductRepository(local, remote) }

    fun inject(app: App,userDataSource: UserDataSource){
        createLocalProductDataSource()
        createRemoteProductDataSource(userDataSource,API.favoriteApi)
        app.favoriteProductRepository = productRepository
    }

    private fun createLocalProductDataSource(){
        local = LocalFavoriteDataSource()
    }

    private fun createRemoteProductDataSource(userDataSource: UserDataSource,favoriteProductsApi: FavoriteProductsApi){
        remote = RemoteFavoriteDataSource(userDataSource,favoriteProductsApi)
    }
}
