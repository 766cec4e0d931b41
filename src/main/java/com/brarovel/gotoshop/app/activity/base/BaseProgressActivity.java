/*
 * Adds a fading progress view to BaseActivity; subclasses call initProgress after setting their
 * layout, then toggle the view with showProgress.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brarovel.skidkaonline.R;

public abstract class BaseProgressActivity extends BaseActivity {
  private View mProgressView;

  protected void initProgress() {
    mProgressView = findViewById(R.id.progress);
    mProgressView.setFocusable(false);
  }

  public void showProgress(final boolean show) {
    int shortAnimTime = getResources().getInteger(com.brarovel.gotoshop.R.integer.progress_duration);
    // Before initProgress the view is null and this does nothing. Visibility is set at once and
    // set again when the fade ends; the fade is timed by the progress_duration resource.
    if (mProgressView != null) {
      mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
      mProgressView.animate().setDuration(shortAnimTime).alpha(
          show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      });
    }
  }
}
