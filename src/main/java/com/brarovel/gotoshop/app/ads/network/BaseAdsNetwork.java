package com.brarovel.gotoshop.app.ads.network;

/**
 * An ad network; the id tells the networks apart.
 */
public abstract class BaseAdsNetwork {

    private final int id;

    protected BaseAdsNetwork(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
