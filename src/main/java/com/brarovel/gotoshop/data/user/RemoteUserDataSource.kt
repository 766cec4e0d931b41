/*
 * Sends login, signup and logout to the server through ServiceApi and enqueues each call, so its
 * result reaches the given callback and the returned handle can cancel it. get, set and remove
 * call notSupported and are typed Nothing, so they can never return normally.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.app.notif.NotificationUtil
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.globals.GlobalIntent
import com.google.gson.internal.LinkedTreeMap

/**
 * Login, signup and logout over the server; the stored user is kept by the local source.
 */
class RemoteUserDataSource(
    val api: ServiceApi
) : UserDataSource {

    override fun get(callback: IDataCallback<UserWrapper, String>): Nothing {
        notSupported(javaClass, "get")
    }

    override fun login(
        data: LoginRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ): IDataCancelable {
        // The grant type comes from the provider, so PASSWORD sends "password"; commentsIds goes
        // along with the credentials.
        return api.login(data.provider.grantType, data.userName, data.password, data.commentsIds)
            .enqueueWith(callback)
    }

    override fun signup(
        data: SignupRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ): IDataCancelable {
        return api.signup(data.email, data.password, data.name, data.lang, data.commentsIds)
            .enqueueWith(callback)
    }

    override fun set(data: UserWrapper): Nothing {
        notSupported(javaClass, "set")
    }

    override fun remove(): Nothing {
        notSupported(javaClass, "remove")
    }

    override fun logout(callback: IDataCallback<Unit, String>): IDataCancelable {
        // The device push token goes with the auth token, and the lambda turns the server's answer
        // into Unit, the type this callback expects.
        return api.logout(NotificationUtil.getPushToken(), GlobalIntent.getAuthToken())
            .enqueueWith(callback) { _ -> Unit }
    }
}
