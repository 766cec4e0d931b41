/*
 * Handles the server's reply to a dislike request. On success it copies the returned up and down
 * counts and like state into the Comment, then asks the activity to redraw that comment's row. The
 * row is found by the comment's position in activity.commentsList, used as the child index in
 * commentsContainer. Any unsuccessful response shows the you_cannot_like_your_comments toast,
 * whatever the cause.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.widget.LinearLayout
import android.widget.Toast
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.NoInternetSnackBarController
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.api.model.comments.CommentsLikeResponse
import retrofit2.Call
import retrofit2.Response

class DislikeCommentCallback(
    private val activity: ProductDetailActivity,
    private val comment: Comment,
    controller: NoInternetSnackBarController
) : SnackBarNoInternetCallback<CommentsLikeResponse>(controller) {

    override fun onResponse(call: Call<CommentsLikeResponse>, response: Response<CommentsLikeResponse>) {
        super.onResponse(call, response)
        if (response.isSuccessful) {
            // indexOf matches by equality, so the row chosen is that of the first equal comment in
            // the list.
            val index = activity.commentsList.indexOf(comment)
            val view = activity.findViewById<LinearLayout>(R.id.commentsContainer).getChildAt(index)
            comment.upvotes = response.body()?.countPlus!!
            comment.downvotes = response.body()?.countMinus!!
            // When the body gives no liked value, it falls back to 0.
            comment.liked = response.body()?.liked ?: 0
            activity.updateLikesDislikes(comment, view)
        } else {
            Toast.makeText(
                activity.baseContext,
                activity.getString(R.string.you_cannot_like_your_comments),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
