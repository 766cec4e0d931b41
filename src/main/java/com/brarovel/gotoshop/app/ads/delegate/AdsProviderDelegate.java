package com.brarovel.gotoshop.app.ads.delegate;

import android.view.ViewGroup;

import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The providers of one ad slot, handed out in turn. clear() clears the providers handed out since
 * the last clear.
 */
public class AdsProviderDelegate {

    private final List<BaseAdsProvider> providers = new ArrayList<>();
    private final List<BaseAdsProvider> handedOut = new ArrayList<>();
    private int next;

    public void add(BaseAdsProvider provider) {
        if (provider != null) {
            providers.add(provider);
        }
    }

    /**
     * The provider to try next in root, or null when there is none.
     */
    public BaseAdsProvider getNext(ViewGroup root) {
        if (providers.isEmpty()) {
            return null;
        }
        BaseAdsProvider provider = providers.get(next % providers.size());
        next++;
        if (!handedOut.contains(provider)) {
            handedOut.add(provider);
        }
        return provider;
    }

    public void clear() {
        for (BaseAdsProvider provider : handedOut) {
            provider.clear();
        }
        handedOut.clear();
    }
}
