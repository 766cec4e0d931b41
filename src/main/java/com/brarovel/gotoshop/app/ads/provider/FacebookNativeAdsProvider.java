/*
 * Shows a Facebook Audience Network native ad inside a parent view given by the caller. load
 * empties the parent and inflates the native ad layout into it. It then creates a NativeAd for the
 * placement id from the base data and starts loading it. On success the listener fills the
 * layout's views and fades the ad unit in; success, failure and clicks are passed on to the base
 * class listener when one is set. clear detaches the layout and destroys the ad, so it
 * dereferences state that only load sets up and must come after it.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

public class FacebookNativeAdsProvider extends BaseAdsProvider {

    private static final String TAG = "FacebookNativeAdsProvi_";

    /**
     * Root of the layout inflated by the latest createView call; clear sets it to null.
     */
    private LinearLayout nativeAdContainer;

    private NativeAd nativeAd;
    /**
     * Built on the first successful load only, because of the null check in onAdLoaded; clear does
     * not reset it.
     */
    private AdChoicesView adChoicesView;

    public FacebookNativeAdsProvider(BaseAdsData data) {
        super(data);
    }

    /**
     * Inflates with a null root and no attachment, so the caller must add the view itself; widthDp
     * is not read here.
     */
    public View createView(Context context, final int widthDp) {
        nativeAdContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ads_facebook_native, null, false);
        return nativeAdContainer;
    }

    /**
     * Removes every child of the container's parent, not just the container, so other views in
     * that parent are removed too.
     */
    @Override
    public void clear() {
        ((ViewGroup)nativeAdContainer.getParent()).removeAllViews();
        // The listener is detached before destroy so that callbacks from this ad no longer reach
        // the provider.
        nativeAd.setAdListener(null);
        nativeAd.destroy();
        nativeAd = null;
        nativeAdContainer = null;
    }

    @Override
    public void load(final ViewGroup parent, int position, int widthDp) {
        // Drops what the parent showed from any earlier load before the fresh layout is added.
        parent.removeAllViews();
        View itemView = createView(parent.getContext(), widthDp);
        parent.addView(itemView);

        // Each load puts a new NativeAd for the configured placement id into the field.
        nativeAd = new NativeAd(parent.getContext(), getData().getPlacemenId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onAdFailedToLoad: " + adError.getErrorCode() + ": " + adError.getErrorMessage());
                BaseAdsListener listener = getListener();
                if (listener != null) {
                    listener.onFailed(FacebookNativeAdsProvider.this, new Exception("Failed to load for " + getData().getPlacemenId() + ", with error code: " + adError.getErrorCode()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips callbacks from an ad that a later load has replaced, because the views now
                // belong to the newer ad.
                if (ad != nativeAd) {
                    return;
                }
                // Views are looked up in the container inflated by the same load that created this
                // ad.
                final LinearLayout adView = nativeAdContainer.findViewById(R.id.ad_unit);

                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // The media view displays the ad's media.
                nativeAd.getAdCoverImage();
                nativeAdMedia.setNativeAd(nativeAd);

                if(adChoicesView == null) {
                    // Index 0 places the AdChoices control first inside the ad unit.
                    adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
                    adView.addView(adChoicesView, 0);
                }

                // Register the ad view to listen for clicks.
                nativeAd.registerViewForInteraction(adView);
                // The unit starts fully transparent and fades to opaque over 800 ms. It is made
                // VISIBLE as the fade starts, so a unit hidden in the layout appears only then.
                adView.setAlpha(0f);
                adView.animate().alpha(1f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        adView.setVisibility(View.VISIBLE);
                    }
                }).start();

                Log.d(TAG, "onAdLoaded: ");
                // Success is reported only after the views are bound and the fade has started.
                BaseAdsListener listener = getListener();
                if (listener != null) {
                    listener.onLoaded(FacebookNativeAdsProvider.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdLeftApplication: ");
                // A click is forwarded to the listener.
                BaseAdsListener listener = getListener();
                if (listener != null) {
                    listener.onClicked(FacebookNativeAdsProvider.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        });
        // ALL asks the SDK to cache every media type of the ad as part of loading.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public BaseAdsNetwork getNetwork() {
        return AdsNetworkFacebookNative.get();
    }
}
