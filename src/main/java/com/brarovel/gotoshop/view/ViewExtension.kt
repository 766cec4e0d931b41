package com.brarovel.gotoshop.view

import android.view.View
import android.widget.EditText
import androidx.core.widget.NestedScrollView

/**
 * Smoothly scrolls so that [view], a descendant of this scroll view, comes to the top.
 */
fun NestedScrollView.scrollToView(view: View) {
    var top = 0
    var current: View = view
    while (current !== this) {
        top += current.top
        current = current.parent as? View ?: return
    }
    smoothScrollTo(0, top)
}

fun EditText.getString(): String = text.toString()
