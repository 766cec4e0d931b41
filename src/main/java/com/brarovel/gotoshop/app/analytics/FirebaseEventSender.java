/*
 * Sends analytics events through Firebase Analytics, using an instance obtained once for the given
 * context; the one-argument form logs the event with a null parameter bundle.
 */
package com.brarovel.gotoshop.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventSender implements IEventSender {

    private final FirebaseAnalytics analytics;

    public FirebaseEventSender(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void event(String name) {
        event(name, null);
    }

    @Override
    public void event(String name, Bundle params) {
        analytics.logEvent(name, params);
    }
}
