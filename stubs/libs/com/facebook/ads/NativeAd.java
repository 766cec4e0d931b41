/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.x API), which no registry
 * serves in a version that fits the app. It behaves like the ad service when offline: every
 * request ends in a "no fill" error and no ad is ever shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

/**
 * A native ad request. loadAd never fills: the listener gets {@link AdError#NO_FILL} on the main
 * thread, unless the ad was destroyed or its listener removed first. The ad assets stay empty.
 */
public class NativeAd implements Ad {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (!destroyed && listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    /**
     * Shows the image in the view; an empty image clears the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * An image asset of a loaded ad.
     */
    public static class Image {
    }

    public enum MediaCacheFlag {
        NONE,
        ICON,
        IMAGE,
        VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
