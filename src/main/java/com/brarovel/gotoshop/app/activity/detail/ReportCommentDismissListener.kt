/*
 * Only closes the dialog whose button was clicked; as an object, one instance serves every dialog.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.content.DialogInterface

object ReportCommentDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
