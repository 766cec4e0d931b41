/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.x API), which no registry
 * serves in a version that fits the app. It behaves like the ad service when offline: every
 * request ends in a "no fill" error and no ad is ever shown.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
