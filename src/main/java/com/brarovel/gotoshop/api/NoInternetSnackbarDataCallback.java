/*
 * Wraps an IDataCallback so that a success clears the no-connection snackbar and a connection
 * failure shows it, while every result still reaches the wrapped callback. setCancelable must be
 * called for the snackbar's retry to repeat anything.
 */
package com.brarovel.gotoshop.api;

import android.app.Activity;

import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;

public class NoInternetSnackbarDataCallback<T, E> implements IDataCallback<T, E> {

    private final IDataCallback callback;

    private NoInternetSnackbarManager manager;

    public NoInternetSnackbarDataCallback(Activity activity, IDataCallback callback) {
        manager = new NoInternetSnackbarManager(activity);
        this. callback = callback;
    }

    @Override
    public void onSuccess(T data) {
        manager.onSuccess();
        callback.onSuccess(data);
    }

    public void setCancelable(IDataCancelable cancelable) {
        manager.setCancelable(cancelable);
    }

    /**
     * getCode is checked for null first, because it returns a boxed value and comparing a null one
     * with -1 would throw on unboxing.
     */
    @Override
    public void onError(IBaseError<? extends E> baseError) {
        // -1 means there was no connection
        if(baseError.getCode() != null && baseError.getCode() == -1) {
            manager.onFailure(baseError.getT());
        }
        callback.onError(baseError);
    }
}
