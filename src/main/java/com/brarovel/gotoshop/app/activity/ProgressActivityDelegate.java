/*
 * Shows and hides an activity's progress view with a fade. It holds the activity only through a
 * weak reference, so the delegate never keeps it alive. initProgress must run after the activity's
 * layout is set: it looks the view up once, and showProgress does nothing while that view is null.
 */
package com.brarovel.gotoshop.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.brarovel.skidkaonline.R;

import java.lang.ref.WeakReference;

public class ProgressActivityDelegate {
    private static final String TAG = "ProgressADelegate_";

    private boolean show;

    private WeakReference<Activity> activityRef;

    public ProgressActivityDelegate(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private View mProgressView;

    public void initProgress() {
        Activity activity = activityRef.get();
        if (activity != null)
            mProgressView = activity.findViewById(R.id.progress);
    }

    public void showProgress(final boolean show) {
        // show starts as false, so a first call of showProgress(false) returns here without
        // touching the view.
        if (this.show == show) return;
        // The state is stored before the activity check, so a call made after the activity is gone
        // still counts as the current state for the next call.
        this.show = show;
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        if (mProgressView != null) {
            int shortAnimTime = activity.getResources().getInteger(com.brarovel.gotoshop.R.integer.progress_duration);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The visibility is applied again when the fade ends, and the listener is then
                    // removed from the finished animator.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    animation.removeAllListeners();
                }
            });
        }
    }
}
