package com.brarovel.gotoshop.api

import androidx.annotation.StringRes

/**
 * Shows the no-connection snackbar whose action reruns the failed call, and hides it again.
 */
interface NoInternetSnackBarController {
    fun show(call: () -> Unit, @StringRes errorMessage: Int)

    fun hide()
}
