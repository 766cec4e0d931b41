/*
 * Base screen for the app. On resume and pause it reports its foreground state to App, and on
 * start it closes itself when App's exit flag is set. It relays location-settings dialog results
 * to LocationFragment by local broadcast. It implements the no-internet controller by showing an
 * indefinite Snackbar with a retry action while hiding any bottom navigation bar, and hide undoes
 * both. It also offers a shared up-button setup and a three-way permission check.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.NoInternetSnackBarController;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseActivity extends AppCompatActivity implements NoInternetSnackBarController {
  /**
   * Results of getPermissionStatus. The IntDef with source retention lets lint check callers, and
   * the annotation is not kept at run time.
   */
  public static final int GRANTED = 0, DENIED = 1, BLOCKED = 2;
  @IntDef({GRANTED, DENIED, BLOCKED})
  @Retention(RetentionPolicy.SOURCE)
  public @interface PermissionStatus {}

  /**
   * The Snackbar from the last show call, kept so that hide can dismiss it; null when none is
   * tracked.
   */
  @Nullable
  private Snackbar snackbar;

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is set on resume and cleared on pause, so it follows whichever BaseActivity is in
    // front.
    App.get().setForeground(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    App.get().setForeground(false);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The flag is cleared before finishing, so only the first BaseActivity to start after it is
    // set closes itself.
    if (App.isExit()) {
      App.setExit(false);
      finish();
    }
  }

  /**
   * The location settings dialog that a LocationFragment opens answers the activity; the fragment
   * hears the answer through this broadcast.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode == RESULT_OK is sent as the granted flag, so a cancelled dialog reports false.
    if (requestCode == LocationFragment.REQUEST_ID_LOCATION) {
      LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LocationFragment.ACTION_CHANGED_LOCATION_SETTINGS)
          .putExtra(LocationFragment.EXTRA_KEY_LOCATION_GRANTED, resultCode == RESULT_OK));
    }
  }

  @Override
  public void show(Function0<Unit> call, @StringRes int errorMessage) {
    // Both views are looked up by id and may be absent. Without a coordinatorLayout no Snackbar
    // appears, but the bottom navigation is still hidden.
    CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
    SelectableBottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
    if(bottomNavigation != null) {
      BottomNavigationBehavior behavior = BottomNavigationBehavior.from(bottomNavigation);
      if(behavior != null) {
        behavior.setHidden(bottomNavigation, true);
      }
    }
    if (coordinatorLayout != null) {
      // LENGTH_INDEFINITE keeps it up until it is dismissed; tapping Repeat runs the given call
      // again.
      snackbar = Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_INDEFINITE);
      snackbar.setAction(R.string.repeat, v -> {
        call.invoke();
      });
      snackbar.show();
    }
  }

  @Override
  public void hide() {
    SelectableBottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
    if(bottomNavigation != null) {
      BottomNavigationBehavior behavior = BottomNavigationBehavior.from(bottomNavigation);
      // Only a behaviour that is currently hidden is shown again.
      if(behavior != null && behavior.isHidden()) {
        behavior.setHidden(bottomNavigation, false);
      }
    }
    // The reference is dropped only while the Snackbar is on screen; otherwise it is kept as is.
    if (snackbar != null && snackbar.isShown()) {
      snackbar.dismiss();
      snackbar = null;
    }
  }

  public void initActionBar(@StringRes int title) {
    final ActionBar actionBar = getSupportActionBar();
    // Unlike a direct getSupportActionBar call, this does nothing on a theme without an action
    // bar.
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      setTitle(title);
    }
  }

  @PermissionStatus
  public static int getPermissionStatus(Activity activity, String androidPermissionName) {
    if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
      // When the permission is not granted and no rationale is wanted, the result is BLOCKED. The
      // platform also returns false here before the permission was ever requested, so a
      // never-asked permission is reported as BLOCKED too.
      if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
        return BLOCKED;
      }
      return DENIED;
    }
    return GRANTED;
  }
}
