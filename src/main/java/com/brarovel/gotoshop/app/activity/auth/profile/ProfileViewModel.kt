/*
 * Backs a profile screen: it loads the stored user into LiveData, logs the user out, and sends
 * name, email or password edits to the server. The host calls onCreated with a router, data source
 * and snackbar controller, and onDestroyed to drop them, so callbacks that arrive later find null
 * and skip navigation. Network calls go through SnackBarNoInternetCallback. progressLiveData also
 * blocks a second logout or update while one is still running.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.NoInternetSnackBarController
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler
import com.brarovel.gotoshop.api.model.base.MessageResponse
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.base.isSuccess
import com.brarovel.gotoshop.api.model.user.User
import com.brarovel.gotoshop.app.notif.NotificationUtil
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.user.UserDataSource
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.onUI
import com.brarovel.gotoshop.utils.Hash
import com.brarovel.gotoshop.utils.PrefUtils
import retrofit2.Call
import retrofit2.Response

class ProfileViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Set in onCreated and cleared in onDestroyed, so every use goes through a safe call.
     */
    internal var router: ProfileRouter? = null

    internal var userDataSource: UserDataSource? = null

    private var snackBarController: NoInternetSnackBarController? = null

    /**
     * Holds the user taken from the stored holder, and is updated again after a successful save.
     */
    var userLiveData = MutableLiveData<User>()
    var errorLiveData = MutableLiveData<String>()
    var progressLiveData = MutableLiveData<Boolean>()

    fun onCreated(router: ProfileRouter, userDataSource: UserDataSource, snackBarController: NoInternetSnackBarController) {
        this.router = router
        this.userDataSource = userDataSource
        this.snackBarController = snackBarController

        // The read runs off the main thread, so results go out with postValue: either a not-found
        // message or the loaded holder's user.
        doAsync {
            userDataSource.get(DataCallbackAdapter(
                    { errorLiveData.postValue("User not found!") },
                    { userLiveData.postValue(it?.user) }))
        }
    }

    fun onDestroyed() {
        router = null
        userDataSource = null
        snackBarController = null
    }

    fun logout() {
        // The stored user is removed in the background, then control moves to the UI thread
        // because tryLogout reads and sets progressLiveData.value directly.
        doAsync {
            userDataSource?.remove()
            onUI { tryLogout() }
        }
    }

    internal fun tryLogout() {
        // A logout already in progress leaves progress true, so repeated taps do nothing until it
        // finishes.
        if (progressLiveData.value != true) {
            progressLiveData.value = true

            API.serviceApi.logout(
                    NotificationUtil.getPushToken(),
                    GlobalIntent.getAuthToken()
            ).enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(snackBarController) {
                // A server error and a network failure both end in the local logout below, so the
                // device is signed out whatever the server answers.
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    super.onResponse(call, response)
                    logout()
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    logout()
                }

                // Clears the local session, resets progress and opens the login screen if a router
                // is still attached.
                private fun logout() {
                    doLogout(getApplication())
                    progressLiveData.value = false
                    router?.loginScreen()
                }
            })
        }
    }

    /**
     * Removes the session, the saved password preference, the favourites and the push token.
     */
    private fun doLogout(context: Context) {
        GlobalIntent.logout(context)
        PrefUtils.remove(context,
                R.string.pref_category_main,
                R.string.pref_key_password)
        FavoriteProductsHandler.clearFavorite(context)

        NotificationUtil.tryDeleteToken()
    }

    // Until the user has loaded there is nothing to compare the form with, so save does nothing.
    fun update(name: String, email: String, newPassword: String?) {
        // An empty new password means the password is kept. A non-empty one must be longer than
        // five characters: "abc12" is rejected and "abc123" passes.
        if (!TextUtils.isEmpty(newPassword) && !isPasswordValid(newPassword)) {
            errorLiveData.value = getApplication<App>().getString(R.string.error_invalid_password)

        } else if (isUserChanged(userLiveData.value ?: return, name, email, newPassword)
                && progressLiveData.value != true
        ) {
            // Set before the request so that concurrent saves are skipped by the check above.
            progressLiveData.value = true

            // The current password hash is sent only when a new password is set
            API.serviceApi.updateUser(
                    GlobalIntent.getSiteId(),
                    name, email,
                    getHashOrNull(newPassword ?: "") { !TextUtils.isEmpty(newPassword) },
                    getHashOrNull(GlobalIntent.getPassword()) { !TextUtils.isEmpty(newPassword) } ?: "",
                    GlobalIntent.getAuthToken()
            ).enqueue(object : SnackBarNoInternetCallback<MessageResponse>(snackBarController) {
                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    super.onResponse(call, response)

                    if (response.isSuccessful) {
                        val messageResponse = response.body()
                        val message = messageResponse?.message

                        // On success the stored holder is read again, its user is replaced with
                        // the edited one, and the holder is written back off the main thread.
                        if (messageResponse != null && messageResponse.isSuccess()) {
                            userDataSource?.get(DataCallbackAdapter(
                                    {
                                        TODO("Handle me!!!")
                                    },
                                    {
                                        // Mutates the global user object and may store the new
                                        // password, so the change lives beyond this screen.
                                        val user = updateUserData(name, email, newPassword)
                                        it?.user = user
                                        doAsync {
                                            userDataSource?.set(it!!)
                                            GlobalIntent.saveConfig(getApplication())
                                            userLiveData.postValue(it?.user)
                                            // Progress, toast and navigation are handled back on
                                            // the UI thread after the background save finishes.
                                            onUI {
                                                progressLiveData.value = false
                                                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
                                                router?.showScreen()
                                            }
                                        }
                                    }
                            ))

                        } else {
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        ErrorHandler.handleErrors(response)
                    }

                    // This runs on every branch, so progress is cleared before the background save
                    // ends. The success path clears it again afterwards.
                    progressLiveData.value = false
                }

                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    progressLiveData.value = false
                }
            })
        }
    }

    /**
     * Returns the same object GlobalIntent holds, edited in place. The password is replaced only
     * when a non-empty one is given.
     */
    internal fun updateUserData(name: String, email: String, newPassword: String?): User {
        val user = GlobalIntent.getUser()
        user.name = name
        user.email = email

        if (!TextUtils.isEmpty(newPassword)) {
            GlobalIntent.setPassword(newPassword)
        }

        return user
    }

    private fun getHashOrNull(value: String, predicate: () -> Boolean): String? {
        // Hashes only when the predicate holds and the value is non-empty. For example, a new
        // password "" gives null.
        return if (predicate.invoke() && value.isNotEmpty()) Hash.md5(value) else null
    }

    private fun isPasswordValid(password: String?): Boolean {
        return password != null && password.length > 5
    }

    private fun isUserChanged(user: User, name: String, email: String, newPassword: String?): Boolean {
        // Any non-empty new password counts as a change, even when the name and email match the
        // loaded user.
        return user.name != name || user.email != email || !TextUtils.isEmpty(newPassword)
    }
}
