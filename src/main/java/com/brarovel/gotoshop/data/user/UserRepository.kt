/*
 * Combines two user sources: reads and stores go to the local source, while login, signup and
 * logout go to the remote one. On a successful login or signup the returned user is saved locally
 * before the caller's callback hears of it, and a successful logout clears the local copy before
 * reporting success. Only the success path is handled here; the wrapper also receives the caller's
 * callback.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class UserRepository(
    private val local: UserDataSource,
    private val remote: UserDataSource
) : UserDataSource {

    override fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable {
        return local.get(callback)
    }

    override fun login(
        data: LoginRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ) : IDataCancelable{
        return remote.login(data, SuccessDataCallbackWrapper(callback) {
            // A null user ends the flow here, because this handler neither stores it nor reports
            // it.
            if(it != null){
                set(it)
                callback.onSuccess(it)
            }
        })
    }

    override fun signup(
        data: SignupRequestData,
        callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>>
    ) : IDataCancelable {
        return remote.signup(data, SuccessDataCallbackWrapper(callback) {
            if(it != null){
                set(it)
                callback.onSuccess(it)
            }
        })
    }
    override fun set(data: UserWrapper) {
        local.set(data)
    }

    override fun remove() {
        local.remove()
    }

    override fun logout(callback: IDataCallback<Unit, String>) : IDataCancelable{
        return remote.logout(SuccessDataCallbackWrapper(callback) {
            remove()
            callback.onSuccess(Unit)
        })
    }
}
