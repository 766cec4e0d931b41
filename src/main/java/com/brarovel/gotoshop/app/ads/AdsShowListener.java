package com.brarovel.gotoshop.app.ads;

import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

/**
 * What the screen hears from AdsManager: the ad is ready, or it failed.
 */
public interface AdsShowListener {

    void onReadyToShow(BaseAdsProvider provider);

    void onError(BaseAdsProvider provider, Exception e);
}
