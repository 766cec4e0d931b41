/*
 * Requires two back presses within 1.5 seconds to run the exit action: the first shows a toast and
 * starts a reset timer, the second runs the given Runnable.
 */
package com.brarovel.gotoshop.app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.brarovel.gotoshop.R
import java.lang.ref.WeakReference

class BackPressedExitManager(activity: Activity) {

    private var exitCounter: Int = 0
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    fun onBackPressed(back: Runnable) {
        val activity = activityRef.get()
        if (activity != null) {
            if (exitCounter == 0) {
                Toast.makeText(activity, R.string.app_message_exit, Toast.LENGTH_SHORT).show()
                handler.postDelayed({ exitCounter = 0 }, 1500)
                exitCounter++
            } else {
                back.run()
                // Clearing the reference makes later calls do nothing.
                activityRef.clear()
            }
        }
    }

    private companion object {
        private val handler = Handler(Looper.getMainLooper())
    }

}
