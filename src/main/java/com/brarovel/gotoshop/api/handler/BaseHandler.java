/*
 * Base for the API handlers: it keeps the activity that created the handler and defines the
 * listener interfaces through which loaded results or error messages return.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.List;

public abstract class BaseHandler {
    private BaseActivity activity;

    public BaseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public boolean isCurrentActivity(BaseActivity activity) {
        // Returns false when no activity was given.
        return this.activity != null && this.activity.equals(activity);
    }

    public interface OnLoadListener<T>{
        void onLoaded(T result);
        void onError(String msg);
    }

    public interface OnLoadListListener<T>{
        void onLoaded(List<T> results, int totalCount);
        void onError(String msg);
    }

    /**
     * For callers that need only results: errors are dropped.
     */
    public static abstract class OnSuccessLoadListListener<T> implements OnLoadListListener<T> {
        @Override
        public void onError(String msg) {
            // do nothing
        }
    }
}
