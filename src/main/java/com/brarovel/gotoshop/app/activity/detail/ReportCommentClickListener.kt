/*
 * Sends a report for one comment, using the global auth token, when a dialog button is clicked. A
 * successful response opens a thank-you dialog whose OK button removes the comment from the
 * activity's commentsList and its view from the comments container. Any other response is passed
 * to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.globals.GlobalIntent

import retrofit2.Call
import retrofit2.Response

class ReportCommentClickListener(
    private val activity: ProductDetailActivity,
    private val comment: Comment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

        API.serviceApi
            .reportComment(comment.id, GlobalIntent.getAuthToken())
            .enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(
                activity
            ) {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // The base callback gets every response before this one checks for success.
                    super.onResponse(call, response)
                    if (response.isSuccessful) {

                        val dialog = AlertDialog.Builder(activity).create()
                        dialog.setButton(
                            AlertDialog.BUTTON_NEUTRAL,
                            "OK",
                            DialogInterface.OnClickListener { di, i ->
                                val index = activity.commentsList.indexOf(comment)
                                // The index is read before removal, and the matching child is
                                // removed by that index, so commentsList order must match the
                                // order of the container's child views.
                                activity.commentsList.remove(comment)
                                activity.findViewById<LinearLayout>(R.id.commentsContainer)
                                    .removeViewAt(index)
                                di.dismiss()
                            })
                        dialog.setMessage(activity.resources.getText(R.string.your_report_received))
                        dialog.setTitle(activity.resources.getText(R.string.thanks))
                        dialog.show()
                    } else {
                        ErrorHandler.handleErrors(response)
                    }
                }

            })

    }
}
