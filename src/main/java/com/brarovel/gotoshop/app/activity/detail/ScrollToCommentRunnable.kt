/*
 * Runnable that scrolls the activity's scrollView until the given comment view is shown, so the
 * scroll can be posted and run later instead of straight away.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.view.LockableNestedScrollView
import com.brarovel.gotoshop.view.scrollToView

class ScrollToCommentRunnable(private val commentView: View, private val activity: ProductDetailActivity) : Runnable {
    override fun run() {
        activity.findViewById<LockableNestedScrollView>(R.id.scrollView).scrollToView(commentView)
    }
}
