/*
 * Puts the activity into editing an existing comment. It first detaches the scroll listener and
 * scrolls to the answer input. After 300 ms it focuses the input, fills it with the comment text,
 * shows the editing header, wires the cancel and save buttons and reattaches
 * activity.scrollViewListener. The activity's isShowedKeyboard, enabledEditingMode and
 * editingComment fields carry the editing state shared with other handlers.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.LockableNestedScrollView
import com.brarovel.gotoshop.view.scrollToView

class StartEditingCommentRunnable(
    private val activity: ProductDetailActivity,
    private val view: View,
    private val comment: Comment
) : Runnable {

    override fun run() {
        // The typed null selects NestedScrollView's overload of setOnScrollChangeListener, so no
        // listener reacts to the scroll below.
        activity.findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            null as NestedScrollView.OnScrollChangeListener?
        )
        activity.findViewById<LockableNestedScrollView>(R.id.scrollView).scrollToView(
            activity.findViewById<ConstraintLayout>(R.id.containerAnswerInput)
        )
        // The flag is set before the keyboard is shown, which happens only in the delayed block.
        if(!activity.isShowedKeyboard) activity.isShowedKeyboard = true
        // The block runs 300 ms later on the view's queue, after the scroll has started.
        view.postDelayed({
            activity.findViewById<TextInputEditText>(R.id.myComment).requestFocus()
            activity.updateEditingHeader(View.VISIBLE)
            // Cancel always hides the keyboard and header, but clears the text and editing state
            // only while editing mode is on.
            activity.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                ViewUtils.hideKeyboard(activity)
                activity.updateEditingHeader(View.GONE)
                if (activity.enabledEditingMode) {
                    activity.findViewById<TextInputEditText>(R.id.myComment).setText("")
                    activity.findViewById<TextInputEditText>(R.id.myComment).clearFocus()
                    activity.enabledEditingMode = false
                    activity.editingComment = null
                }
            }
            activity.findViewById<Button>(R.id.saveButton).setOnClickListener {
                activity.editComment(comment)
            }
            // Editing mode is on before the scroll listener is reattached, so that listener sees
            // it from its first event.
            activity.enabledEditingMode = true
            ViewUtils.showKeyboard(activity.findViewById<TextInputEditText>(R.id.myComment))
            activity.findViewById<LockableNestedScrollView>(R.id.scrollView)
                .setOnScrollChangeListener(activity.scrollViewListener)
            // EDITABLE keeps the set text as an editable buffer, so the user can change it.
            activity.findViewById<TextInputEditText>(R.id.myComment)
                .setText(comment.comment, TextView.BufferType.EDITABLE)
            activity.editingComment = comment
        }, 300)
    }
}
