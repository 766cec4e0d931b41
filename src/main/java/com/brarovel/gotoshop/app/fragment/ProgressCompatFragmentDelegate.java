/*
 * Shows or hides a fragment's progress view with a fade, keeping the fragment only through a weak
 * reference so this delegate never keeps it alive. initProgress must be given the fragment's root
 * view first; until then showProgress only records the requested state. A call that repeats the
 * current state returns at once. Otherwise the visibility is set right away, the alpha is animated
 * to 1 or 0 over R.integer.progress_duration, and the visibility is set again when the animation
 * ends.
 */
package com.brarovel.gotoshop.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;

import java.lang.ref.WeakReference;

/**
 * Fades the fragment's progress view in or out without keeping the fragment alive; the fragment
 * version of ProgressActivityDelegate.
 */
public class ProgressCompatFragmentDelegate {
    private static final String TAG = "ProgressFDelegate_";

    /**
     * Starts as false, so a first showProgress(false) returns without doing anything.
     */
    private boolean show;

    private WeakReference<Fragment> fragmentRef;

    private View mProgressView;

    public ProgressCompatFragmentDelegate(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Looks up the progress view in the fragment's root view.
     */
    public void initProgress(View root) {
        if (root != null)
            mProgressView = root.findViewById(R.id.progress);
    }

    public void showProgress(final boolean show) {
        if (this.show == show) return;
        this.show = show;
        Fragment fragment = fragmentRef.get();
        // Once the fragment has been collected or has no context, nothing is drawn, although the
        // new state was already recorded above.
        if (fragment == null || fragment.getContext() == null)
            return;
        if (mProgressView != null) {
            int shortAnimTime = fragment.getResources().getInteger(R.integer.progress_duration);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sets the visibility again after the fade, using the value captured at the
                    // time of the call, then drops the listeners from this animation.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    animation.removeAllListeners();
                }
            });
        }
    }
}
