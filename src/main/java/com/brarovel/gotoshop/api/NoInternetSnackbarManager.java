/*
 * Shows an indefinite snackbar with a repeat action when a request fails for lack of connection,
 * hides the bottom navigation while the snackbar is up, and retries on its own once the network
 * comes back. onFailure registers a network listener and shows the message. onSuccess dismisses
 * the snackbar, shows the navigation again and unregisters the listener. The automatic retry and
 * the button both call repeat on the cancelable set through setCancelable.
 */
package com.brarovel.gotoshop.api;

import android.app.Activity;
import android.net.NetworkInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import javax.annotation.Nullable;

public class NoInternetSnackbarManager {

    private static final String TAG = "NoInternetSnackbar_";

    /**
     * Held weakly so the manager does not keep the activity alive; once the activity is collected,
     * the view steps are skipped and only the listener work runs.
     */
    private WeakReference<Activity> weakReference;
    private Snackbar snackbar;
    /**
     * When unset, both the automatic retry and the repeat button do nothing.
     */
    @Nullable
    private IDataCancelable cancelable;
    private NetworkUtils.OnNetworkStateChangeListener listener;

    public NoInternetSnackbarManager(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    public void setCancelable(IDataCancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void onSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            SelectableBottomNavigationView navigation = activity.findViewById(R.id.bottomNavigation);
            if (navigation != null) {
                BottomNavigationBehavior behavior = BottomNavigationBehavior.from(navigation);
                if (behavior != null) {
                    behavior.setHidden(navigation, false);
                }
            }
        }
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
        // Removes the listener of the last failure, so no retry fires after a success.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
    }

    public void onFailure(Throwable t) {
        // A repeat that fails again replaces the listener of the earlier failure, which goes too.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
        listener = new NetworkUtils.OnNetworkStateChangeListener() {
            @Override
            public void onNetworkChanger(NetworkInfo networkInfo) {
                // The listener removes itself on its first callback, so it acts at most once; a
                // change that does not report a connection unregisters it without retrying.
                NetworkUtils.removeOnNetworkStateChangeListener(this);
                if (NetworkUtils.isConnected(networkInfo)) {
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                    if (cancelable != null) {
                        cancelable.repeat();
                    }
                }
            }
        };
        NetworkUtils.addOnNetworkStateChangeListener(listener);
        Activity activity = getActivity();
        if (activity != null) {
            CoordinatorLayout coordinatorLayout = activity.findViewById(R.id.coordinatorLayout);
            SelectableBottomNavigationView navigation = activity.findViewById(R.id.bottomNavigation);
            if (navigation != null) {
                BottomNavigationBehavior behavior = BottomNavigationBehavior.from(navigation);
                if (behavior != null) {
                    // Hidden while the snackbar is up; onSuccess shows the navigation again.
                    behavior.setHidden(navigation, true);
                }
            }
            if (coordinatorLayout != null) {
                // LENGTH_INDEFINITE keeps the message up until onSuccess or the network listener
                // dismisses it.
                snackbar = Snackbar.make(coordinatorLayout, getNoInternetMessage(t), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.repeat, v -> {
                    if (cancelable != null) {
                        cancelable.repeat();
                    }
                });
                snackbar.show();
            }
        }
    }

    /**
     * A SocketTimeoutException picks no_server, and any other throwable, null included, picks
     * no_internet.
     */
    private int getNoInternetMessage(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return R.string.no_server;
        }
        return R.string.no_internet;
    }

    /**
     * Returns null once the activity has been collected.
     */
    public Activity getActivity() {
        return weakReference.get();
    }
}
