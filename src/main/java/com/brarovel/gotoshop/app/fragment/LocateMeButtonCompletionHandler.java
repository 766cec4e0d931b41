package com.brarovel.gotoshop.app.fragment;

/**
 * Called by LocationFragment once a GPS connect or reconnect has been started for the
 * "locate me" button.
 */
public interface LocateMeButtonCompletionHandler {

    void handle();
}
