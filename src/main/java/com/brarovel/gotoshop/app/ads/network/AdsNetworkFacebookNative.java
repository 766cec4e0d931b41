/*
 * Single shared instance for Audience Network native ads, registered with network id 3.
 */
package com.brarovel.gotoshop.app.ads.network;

/**
 * Audience Network native ads.
 */
public class AdsNetworkFacebookNative extends BaseAdsNetwork {

    private static final AdsNetworkFacebookNative INSTANCE = new AdsNetworkFacebookNative();

    private AdsNetworkFacebookNative() {
        super(3);
    }

    public static AdsNetworkFacebookNative get() {
        return INSTANCE;
    }
}
