/*
 * Serves the signed-in user from in-process globals and writes user records through the user DAO
 * on the app database, while login, signup and logout are refused because they need the remote
 * side. get answers synchronously, invoking the callback before it returns, so its cancelable has
 * nothing to stop.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalIntent

class LocalUserDataSource : UserDataSource {

    override fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable {
        // The wrapper is built from GlobalIntent's current user and site token, with null in the
        // third slot, so it does not read what set stored in the database.
        callback.onSuccess(UserWrapper( GlobalIntent.getUser().userId ,GlobalIntent.getTokenSite() , null , GlobalIntent.getUser()) )
        return NoCancelable
    }

    override fun login(
        data: LoginRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ): Nothing {
        notSupported(this::class.java, "login")
    }

    override fun signup(
        data: SignupRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ): Nothing {
        notSupported(this::class.java, "signup")
    }

    // Room refuses the main thread, so the writes run in the background.
    override fun set(data: UserWrapper) = doAsync {
        val db  = App.get().db
        db.userDao().insert(data)
    }

    override fun remove() = doAsync {
        val db  = App.get().db
        db.userDao().deleteAll()
    }

    override fun logout(callback: IDataCallback<Unit, String>): Nothing {
        notSupported(this::class.java, "logout")
    }

}
