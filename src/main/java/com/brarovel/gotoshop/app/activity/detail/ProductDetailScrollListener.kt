/*
 * On each scroll event, hides the soft keyboard when the activity marks it shown outside editing
 * mode, then sets the opacity of the one highlighted comment view from its vote balance and clears
 * the highlight. It reads and writes the activity's isShowedKeyboard, enabledEditingMode and
 * highlightedItemView fields.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.utils.ViewUtils

class ProductDetailScrollListener(
    private val activity: ProductDetailActivity
) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // While editing mode is on the keyboard stays open during scrolling; the flag is cleared
        // first so later scroll events do not post another hide.
        if (activity.isShowedKeyboard && !activity.enabledEditingMode) {
            activity.isShowedKeyboard = false
            // The hide runs after this callback returns; if v is null the flag is still cleared
            // but nothing is hidden.
            v?.post {
                ViewUtils.hideKeyboard(activity.findViewById<TextInputEditText>(R.id.myComment))
            }
        }
        activity.highlightedItemView?.let {
            // The cast throws if the view's tag is missing or is not a Comment.
            val comment = it.getTag(R.id.tag_item_comment) as Comment
            // The more a comment is downvoted, the more it is faded out
            if (comment.downvotes > comment.upvotes) {
                val difference = comment.downvotes - comment.upvotes
                // Example: 3 upvotes and 11 downvotes give a difference of 8, so alpha is 0.5; the
                // three ranges together cover every positive difference.
                when (difference) {
                    in 1..5 -> {
                        it.findViewById<TextView>(R.id.header).alpha = 0.8f
                        it.findViewById<TextView>(R.id.text).alpha = 0.8f
                        it.findViewById<TextView>(R.id.date).alpha = 0.8f
                    }
                    in 6..9 -> {
                        it.findViewById<TextView>(R.id.header).alpha = 0.5f
                        it.findViewById<TextView>(R.id.text).alpha = 0.5f
                        it.findViewById<TextView>(R.id.date).alpha = 0.5f
                    }
                    in 10..Int.MAX_VALUE -> {
                        it.findViewById<TextView>(R.id.header).alpha = 0.2f
                        it.findViewById<TextView>(R.id.text).alpha = 0.2f
                        it.findViewById<TextView>(R.id.date).alpha = 0.2f
                    }
                }
            } else {
                // Equal votes also count as not downvoted and get full opacity.
                it.findViewById<TextView>(R.id.header).alpha = 1F
                it.findViewById<TextView>(R.id.text).alpha = 1F
                it.findViewById<TextView>(R.id.date).alpha = 1F
            }
            // Clearing the field means only the first scroll after highlighting restyles the view.
            activity.highlightedItemView = null
        }
    }

}
