/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.x API), which no registry
 * serves in a version that fits the app. It behaves like the ad service when offline: every
 * request ends in a "no fill" error and no ad is ever shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The "ad choices" badge of a native ad.
 */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
