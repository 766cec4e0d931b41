/*
 * Builds the cities repository from a local and a remote source and stores it on the App. inject
 * must create both sources before citiesRepository is read, because the lazy getter reads both
 * lateinit fields.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi

class CitiesDependencyInjections{

    private lateinit var local: CitiesDataSource
    private lateinit var remote: CitiesDataSource

    /**
     * Built on first read only, so a second inject call replaces local and remote but the App
     * keeps the repository that holds the first pair.
     */
    private val citiesRepository: CitiesDataSource by lazy { CitiesRepository(local, remote) }

    fun inject(app: App){
        createLocalCitiesDataSource()
        createRemoteCitiesDataSource(API.serviceApi)
        app.citiesRepository = citiesRepository
    }

    private fun createLocalCitiesDataSource(){
        local = LocalCitiesDataSource()
    }

    private fun createRemoteCitiesDataSource(serviceApi: ServiceApi){
        remote = RemoteCitiesDataSource(serviceApi)
    }
}
