/*
 * Confirm-button handler for deleting a comment. It sends the delete request with the current auth
 * token and, on a successful response, removes the comment's row from commentsContainer and its
 * entry from activity.commentsList. Removing both by one shared index relies on the rows and the
 * list being kept in the same order. Unsuccessful responses are passed to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.content.DialogInterface
import android.widget.LinearLayout
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.globals.GlobalIntent
import retrofit2.Call
import retrofit2.Response

/**
 * Delete comment dialog click listener
 */
class DeleteCommentClickListener(
    private val activity: ProductDetailActivity,
    private val comment: Comment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        API.serviceApi.deleteComment(comment.id, GlobalIntent.getAuthToken()).enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(activity) {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                // The base callback sees every response before the success check.
                super.onResponse(call, response)
                if (response.isSuccessful) {

                    // iterate through all comments
                    for (i in 0 until activity.findViewById<LinearLayout>(R.id.commentsContainer).childCount) {
                        val view = activity.findViewById<LinearLayout>(R.id.commentsContainer).getChildAt(i)
                        if (view?.getTag(R.id.tag_item_comment) == comment) {
                            activity.findViewById<LinearLayout>(R.id.commentsContainer).removeViewAt(i)

                            // remove it from local storage also
                            activity.commentsList.removeAt(i)
                        }
                    }
                } else {
                    ErrorHandler.handleErrors(response)
                }
            }

        })
    }
}
