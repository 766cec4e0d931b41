/*
 * Single shared instance for AdMob native ads, registered with network id 2.
 */
package com.brarovel.gotoshop.app.ads.network;

/**
 * Google AdMob native ads.
 */
public class AdsNetworkAdMobNative extends BaseAdsNetwork {

    private static final AdsNetworkAdMobNative INSTANCE = new AdsNetworkAdMobNative();

    private AdsNetworkAdMobNative() {
        super(2);
    }

    public static AdsNetworkAdMobNative get() {
        return INSTANCE;
    }
}
