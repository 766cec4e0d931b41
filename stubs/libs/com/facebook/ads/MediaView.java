/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.x API), which no registry
 * serves in a version that fits the app. It behaves like the ad service when offline: every
 * request ends in a "no fill" error and no ad is ever shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Shows the media (cover image or video) of a native ad; empty here, as no ad fills.
 */
public class MediaView extends RelativeLayout {

    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
