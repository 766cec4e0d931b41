/*
 * Single shared instance for AdMob banner ads, registered with network id 1.
 */
package com.brarovel.gotoshop.app.ads.network;

/**
 * Google AdMob banner ads.
 */
public class AdsNetworkAdMob extends BaseAdsNetwork {

    private static final AdsNetworkAdMob INSTANCE = new AdsNetworkAdMob();

    private AdsNetworkAdMob() {
        super(1);
    }

    public static AdsNetworkAdMob get() {
        return INSTANCE;
    }
}
