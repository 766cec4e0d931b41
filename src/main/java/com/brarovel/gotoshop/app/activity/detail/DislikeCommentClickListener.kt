/*
 * Click handler that forwards a dislike of its bound comment to the activity, whichever view was
 * clicked.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import com.brarovel.gotoshop.api.model.comment.Comment

class DislikeCommentClickListener(private val comment: Comment, private val activity: ProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.dislikeComment(comment)
    }

}
