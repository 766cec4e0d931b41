package com.brarovel.gotoshop.app.ads.provider;

import android.view.ViewGroup;

import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/**
 * Loads the ads of one placement into a list row and reports to its listener.
 */
public abstract class BaseAdsProvider {

    private final BaseAdsData data;
    private BaseAdsListener listener;
    /**
     * 0 when the ad spans all columns, 1 when it takes a single column.
     */
    private int width;

    public BaseAdsProvider(BaseAdsData data) {
        this.data = data;
    }

    public BaseAdsData getData() {
        return data;
    }

    public BaseAdsListener getListener() {
        return listener;
    }

    public void setListener(BaseAdsListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public abstract void load(ViewGroup root, int position, int widthDp);

    public abstract void clear();

    public abstract BaseAdsNetwork getNetwork();
}
