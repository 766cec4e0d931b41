/*
 * Contract for the user: login and signup report errors as a string-to-string map, get and logout
 * as one string, and set and remove return nothing and take no callback.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.google.gson.internal.LinkedTreeMap

interface UserDataSource {
    fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable

    fun login(data: LoginRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>): IDataCancelable

    fun signup(data: SignupRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>): IDataCancelable

    fun set(data: UserWrapper)

    fun remove()

    fun logout(callback: IDataCallback<Unit, String>): IDataCancelable
}
