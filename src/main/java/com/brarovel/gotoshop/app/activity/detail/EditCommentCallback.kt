/*
 * Handles the server's reply to editing the comment at position index. On success it takes the new
 * text from the myComment input and writes it into the Comment, the activity's commentsList and
 * the text view of the matching row, then ends editing mode by clearing the input and the
 * activity's editing state. index must point at the same slot in both commentsList and
 * commentsContainer. Unsuccessful responses are passed to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.NoInternetSnackBarController
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment
import retrofit2.Call
import retrofit2.Response

/**
 * Editing comment functionality in [ProductDetailActivity]
 */
class EditCommentCallback(
    private val activity: ProductDetailActivity,
    private val comment: Comment,
    private val index: Int,
    controller: NoInternetSnackBarController
) : SnackBarNoInternetCallback<SuccessResponse>(controller) {

    override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
        super.onResponse(call, response)

        // Progress is hidden for both outcomes, before the success check.
        activity.showProgress(false)
        if (response.isSuccessful) {
            // The text is read from the input when the response arrives, not when the request was
            // sent, so the input must still hold the edited text at this point.
            comment.comment = activity.findViewById<TextInputEditText>(R.id.myComment).text.toString()

                // update it even in our local comments storage
                activity.commentsList[index] = comment

                // find view
                val view = activity.findViewById<LinearLayout>(R.id.commentsContainer).getChildAt(index)

                // find textView
                val textViewComment = view.findViewById<TextView>(R.id.text)

                // update text in views
                textViewComment.text = comment.comment

                // disable edit mode
                if (activity.enabledEditingMode) {
                    // Clearing comes after the text has been copied into comment above; in the
                    // reverse order the saved text would be empty.
                    activity.findViewById<TextInputEditText>(R.id.myComment).setText("")
                    activity.findViewById<TextInputEditText>(R.id.myComment).clearFocus()
                    activity.enabledEditingMode = false
                    activity.editingComment = null
                }
        } else {
            ErrorHandler.handleErrors(response)
        }
    }
}
