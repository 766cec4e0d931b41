/*
 * Immutable description of one ad placement, whose id is shown in short form through an
 * IdSimplifier when logged. Subclasses supply the placement id, the wanted ad count and the
 * serving network.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/**
 * One ad placement: its id in the network, how many ads to keep, and the network that serves it.
 */
public abstract class BaseAdsData {

    public static final int DEFAULT_COUNT = 1;

    private final String placemenId;
    private final int count;
    private final BaseAdsNetwork network;
    private final IdSimplifier simplifier;

    public BaseAdsData(String placemenId, Integer count, BaseAdsNetwork network, IdSimplifier simplifier) {
        this.placemenId = placemenId;
        // A null count falls back to DEFAULT_COUNT, so getCount() always returns 1 in that case.
        this.count = count != null ? count : DEFAULT_COUNT;
        this.network = network;
        this.simplifier = simplifier;
    }

    public String getPlacemenId() {
        return placemenId;
    }

    public int getCount() {
        return count;
    }

    public BaseAdsNetwork getAdsNetwork() {
        return network;
    }

    @Override
    public String toString() {
        // Logs use the simplifier's short form of the id, not the full placement id.
        return getClass().getSimpleName() + "{id=" + simplifier.doSimple(placemenId) + ", count=" + count + "}";
    }
}
