package com.brarovel.gotoshop.app.analytics;

import android.os.Bundle;

/**
 * Sends analytics events; the event names and parameter keys are in EventSender.
 */
public interface IEventSender {

    void event(String name);

    void event(String name, Bundle params);
}
