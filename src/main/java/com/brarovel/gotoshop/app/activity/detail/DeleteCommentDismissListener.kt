/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button fired
 * it.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.content.DialogInterface

object DeleteCommentDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
