/*
 * Callbacks a provider sends when its ad loads, is clicked or fails.
 */
package com.brarovel.gotoshop.app.ads;

import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

/**
 * Events of one ad provider.
 */
public interface BaseAdsListener {

    void onLoaded(BaseAdsProvider provider);

    void onClicked(BaseAdsProvider provider);

    void onFailed(BaseAdsProvider provider, Exception error);
}
