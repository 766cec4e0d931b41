/*
 * Long-press handler on a comment row that shows a popup menu and passes the chosen action to the
 * activity. The menu resource depends on ownership: the current user's own comments get the full
 * menu, others the reduced one. It reads the Comment from the row's tag_item_comment tag and
 * requires GlobalIntent.getUser() to return a user.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.globals.GlobalIntent

class CommentLongClickListener(val activity: ProductDetailActivity) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val comment = view.getTag(R.id.tag_item_comment) as Comment
        val user = GlobalIntent.getUser()
        val menu = PopupMenu(view.context, view)
        // Example: with usersId 7 and a logged-in userId of 7, app_comments_popup_full is
        // inflated; any other usersId gives app_comments_popup.
        menu.inflate(
            if (comment.usersId != user!!.userId) R.menu.app_comments_popup
            else R.menu.app_comments_popup_full
        )
        menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Item ids not listed here fall through and only close the menu.
                when (item.itemId) {
                    R.id.action_delete -> {
                        activity.deleteComment(comment)
                    }
                    R.id.action_edit -> {
                        activity.startEditingComment(comment, view)
                    }
                    R.id.action_report -> {
                        activity.reportComment(comment)
                    }
                    R.id.action_copy -> {
                        activity.copyToClipBoard(comment)
                    }
                }
                menu.dismiss()
                return false
            }
        })
        menu.show()
        // Returning true marks the long press as consumed.
        return true
    }
}
