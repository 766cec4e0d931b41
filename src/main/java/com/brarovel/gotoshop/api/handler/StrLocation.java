package com.brarovel.gotoshop.api.handler;

/**
 * A location as the text the shops request sends.
 */
public class StrLocation {
    public final String lat;
    public final String lng;

    public StrLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
