/*
 * Makes a Retrofit callback that reacts to a failed request by showing a snackbar through a weakly
 * held controller and then retrying the same request. A retry starts when the user taps the
 * snackbar action or when a network-state change reports a connection. Each retry enqueues a clone
 * with this same callback instance, so the subclass's onResponse and onFailure run again for it.
 * Subclasses must call super in both methods, or the snackbar stays up and the listener stays
 * registered.
 */
package com.brarovel.gotoshop.api;

import android.net.NetworkInfo;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SnackBarNoInternetCallback<T> implements Callback<T> {

    private static final String TAG = "SnackBarNoInternet_";
    /**
     * Held weakly so that a pending request does not keep the controller alive; once it is
     * collected, show and hide are skipped.
     */
    private WeakReference<NoInternetSnackBarController> weakReference;
    private NetworkUtils.OnNetworkStateChangeListener listener;

    public SnackBarNoInternetCallback(NoInternetSnackBarController controller) {
        weakReference = new WeakReference<>(controller);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit calls onResponse for error statuses too, so any reply from the server hides the
        // snackbar.
        hideSnackBar();
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
    }

    private void hideSnackBar() {
        NoInternetSnackBarController controller = getController();
        if (controller != null) {
            controller.hide();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A retry that fails again replaces the listener of the earlier failure, which goes too.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
        listener = new NetworkUtils.OnNetworkStateChangeListener() {
            @Override
            public void onNetworkChanger(NetworkInfo networkInfo) {
                // Unregisters before checking the state, so it fires at most once; an event
                // reporting no connection removes it without a retry, leaving only the snackbar
                // action.
                NetworkUtils.removeOnNetworkStateChangeListener(this);
                if (NetworkUtils.isConnected(networkInfo)) {
                    hideSnackBar();
                    restartRequest(call);
                }
            }
        };
        NetworkUtils.addOnNetworkStateChangeListener(listener);
        NoInternetSnackBarController controller = getController();
        if (controller != null) {
            controller.show(() -> {
                restartRequest(call);
                return Unit.INSTANCE;
            }, getNoInternetMessage(t));
        }
    }

    private void restartRequest(Call<T> call) {
        // A Retrofit Call can be executed only once, so the retry runs a fresh clone.
        call.cancel();
        call.clone().enqueue(this);
    }

    private int getNoInternetMessage(Throwable t) {
        // A timeout picks the no_server text; any other failure picks no_internet.
        return t instanceof SocketTimeoutException ? R.string.no_server : R.string.no_internet;
    }

    private NoInternetSnackBarController getController() {
        return weakReference.get();
    }
}
