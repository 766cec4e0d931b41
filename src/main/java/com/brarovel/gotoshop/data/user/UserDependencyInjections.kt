/*
 * Builds the user repository the same way: inject fills the local and remote sources before the
 * lazy UserRepository is first read, since reading it earlier would hit an uninitialised lateinit
 * field.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi

class UserDependencyInjections {
    private lateinit var local: UserDataSource
    private lateinit var remote: UserDataSource

    private val userRepository: UserDataSource by lazy{
        UserRepository(local, remote)
    }

    fun inject(app: App) {
        createLocalUserDataSource()
        createRemoteUserDataSource(API.serviceApi)
        app.userRepository = userRepository
    }

    private fun createLocalUserDataSource() {
        local = LocalUserDataSource()
    }

    private fun createRemoteUserDataSource(api: ServiceApi) {
        remote = RemoteUserDataSource(api)
    }

}
