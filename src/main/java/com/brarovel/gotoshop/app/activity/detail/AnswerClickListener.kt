/*
 * Click handler that puts the product detail screen into answer mode for the comment stored on the
 * clicked view, scrolls to the answer input and then focuses it with the keyboard open. The
 * activity's scroll listener is detached before the programmatic scroll and reattached only inside
 * the delayed block, so that scroll does not reach the listener. The clicked view must carry a
 * Comment under tag_item_comment.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.LockableNestedScrollView
import com.brarovel.gotoshop.view.scrollToView

class AnswerClickListener(val activity: ProductDetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Posting runs the work after the current click dispatch has finished, not inside it.
        view.post {

            val comment = view.getTag(R.id.tag_item_comment) as Comment
            activity.setAnswerMode(true, comment)

            // disable scroll change listener while scrolling to the answer input
            activity.findViewById<LockableNestedScrollView>(R.id.scrollView)
                .setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)

            activity.findViewById<LockableNestedScrollView>(R.id.scrollView)
                .scrollToView(activity.findViewById<ConstraintLayout>(R.id.containerAnswerInput))

            // The flag is set here, before the delayed showKeyboard call below actually opens the
            // keyboard.
            if (!activity.isShowedKeyboard) {
                activity.isShowedKeyboard = true
            }

            // The 300 ms delay lets the scroll run before focus and keyboard are applied; the
            // scroll listener is restored only here, so removing this block leaves it detached.
            view.postDelayed({
                // request focus for editText
                activity.findViewById<TextInputEditText>(R.id.myComment).requestFocus()
                ViewUtils.showKeyboard(activity.findViewById<TextInputEditText>(R.id.myComment))

                // turn the scroll change listener back on
                activity.findViewById<LockableNestedScrollView>(R.id.scrollView)
                    .setOnScrollChangeListener(activity.scrollViewListener)
            }, 300)
        }
    }

}
