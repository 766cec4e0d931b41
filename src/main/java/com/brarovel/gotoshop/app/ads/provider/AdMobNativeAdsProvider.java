/*
 * Shows AdMob unified native ads in a container and reuses them across positions. The first load
 * starts a chain of requests. Each loaded ad is cached and triggers the next request until
 * adsCount ads have been requested. The first ad is also rendered if the container has no ad view
 * yet. Later loads give each position a cached ad in round-robin order and remember the choice, so
 * a position keeps its ad. Rendering refills an existing ad view or inflates a new one.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeAdsProvider extends BaseAdsProvider
{
	private static final String TAG = "AdMobNativeAdsPr";
	
	/**
	 * The constructor replaces this with the count from the ad data; it limits how many ads one
	 * request chain fetches.
	 */
	private int adsCount = 5;
	
	/**
	 * Same mapping as the banner provider, but failures are wrapped in IllegalStateException. A
	 * failure also ends the chain, because the next request is made only from the success
	 * callback.
	 */
	private AdListener listener = new AdListener()
	{
		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			super.onAdFailedToLoad(errorCode);
			Log.d(TAG, "onAdFailedToLoad: " + errorCode);
			BaseAdsListener listener = getListener();
			if (listener != null)
			{
				listener.onFailed(AdMobNativeAdsProvider.this, new IllegalStateException("Failed to load for " + getData().getPlacemenId() + ", with error code: " + errorCode));
			}
		}
		
		
		@Override
		public void onAdLeftApplication()
		{
			super.onAdLeftApplication();
			Log.d(TAG, "onAdLeftApplication: ");
			BaseAdsListener listener = getListener();
			if (listener != null)
			{
				listener.onClicked(AdMobNativeAdsProvider.this);
			}
		}
		
		@Override
		public void onAdOpened()
		{
			Log.d(TAG, "onAdOpened: ");
			super.onAdOpened();
		}
		
		@Override
		public void onAdLoaded()
		{
			super.onAdLoaded();
			Log.d(TAG, "onAdLoaded: ");
			BaseAdsListener listener = getListener();
			if (listener != null)
			{
				listener.onLoaded(AdMobNativeAdsProvider.this);
			}
		}
		
		@Override
		public void onAdClosed()
		{
			super.onAdClosed();
			Log.d(TAG, "onAdClosed: ");
		}
	};
	
	
	/**
	 * Next cache slot to hand to a position not seen before.
	 */
	private int currentIndex = 0;
	/**
	 * Maps a position to a cache index; get returns -1 for an unmapped position.
	 */
	private SparseIntArray positionMapper = new SparseIntArray();
	private List<UnifiedNativeAd> cachedAdds = new ArrayList<>();
	/**
	 * One Correlator is shared by every request this provider makes.
	 */
	private Correlator correlator;
	
	
	public AdMobNativeAdsProvider(BaseAdsData data)
	{
		super(data);
		this.adsCount = data.getCount();
		correlator = new Correlator();
	}
	
	@Override
	public void clear()
	{
		listener = null;
		clearListener();
	}
	
	@Override
	public void load(ViewGroup root, int position, int widthDp)
	{
		// The minimum height is set first so the container keeps its space while an ad loads.
		int desireHeight = root.getResources().getDimensionPixelSize(R.dimen.ads_native_minimum_height);
		root.setMinimumHeight(desireHeight);
		// An empty cache means nothing has loaded yet, so a new request chain starts at count 0.
		if (cachedAdds.isEmpty())
		{
			refreshAd(root, position, 0);
		}
		else
		{
			// Wraps around to reuse ads from the start. Example with 3 cached ads, where the first
			// ad went to position 2 as index 0: positions 13, 24 and 35 get 1, 2 and 0, and a
			// return to 13 reuses 1.
			if (currentIndex >= cachedAdds.size())
			{
				currentIndex = 0;
			}
			
			// A remembered position keeps its ad; currentIndex advances only for new positions.
			int cacheIndex = positionMapper.get(position, -1);
			if (cacheIndex == -1)
			{
				cacheIndex = currentIndex;
				currentIndex++;
				positionMapper.put(position, cacheIndex);
			}
			
			UnifiedNativeAd cachedAd = cachedAdds.get(cacheIndex);
			renderAd(root, cachedAd);
		}
	}
	
	@Override
	public BaseAdsNetwork getNetwork()
	{
		return AdsNetworkAdMobNative.get();
	}
	
	
	/**
	 * The currentIndex parameter counts the requests made in this chain and shadows the field of
	 * the same name.
	 */
	private void refreshAd(ViewGroup root, int position, int currentIndex)
	{
		Log.d(TAG, "refreshAd: " + currentIndex);
		// The chain stops once adsCount ads have been requested; with a count of 0 nothing is
		// requested.
		if (currentIndex < adsCount)
		{
			AdLoader.Builder builder = new AdLoader.Builder(root.getContext(), getData().getPlacemenId());
			builder.forUnifiedNativeAd(
					nativeAd -> {
						// Renders only while the container shows no ad view yet. The position is
						// mapped to the field index, which matches this ad's cache slot when the
						// chain started from an empty cache.
						View adView = root.findViewById(R.id.ad_view_app);
						if (adView == null)
						{
							renderAd(root, nativeAd);
							positionMapper.put(position, this.currentIndex++);
						}
						cachedAdds.add(nativeAd);
						// Each success requests the next ad, so requests run one after another
						// rather than in parallel.
						refreshAd(root, position, currentIndex + 1);
					});
			
			builder.withCorrelator(correlator);
			
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();
			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();
			
			builder.withNativeAdOptions(adOptions);
			
			AdLoader adLoader = builder.withAdListener(listener).build();
			
			final AdRequest request = new AdRequest.Builder().addTestDevice("777200356FA13F489D8262FC7A9B5A6E").build();
			adLoader.loadAd(request);
		}
	}
	
	
	private void renderAd(ViewGroup root, UnifiedNativeAd ad)
	{
		Log.d(TAG, "renderAd: " + ad);
		// An ad view already in the container is refilled in place; only a newly inflated one
		// replaces the container's children.
		UnifiedNativeAdView adView = root.findViewById(R.id.ad_view_app);
		boolean createView = adView == null;
		if (createView)
		{
			// Inflated without attaching so it can be filled in before it is added.
			adView = (UnifiedNativeAdView) LayoutInflater.from(root.getContext()).inflate(R.layout.ads_item_admob_unified_native_app, root, false);
		}
		
		populateAppUnifiedAdView(ad, adView);
		if (createView)
		{
			root.removeAllViews();
			root.addView(adView);
		}
	}
	
	
	private void populateAppUnifiedAdView(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
	{
		VideoController vc = nativeAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
		{
			@Override
			public void onVideoEnd()
			{
				Log.d(TAG, "Video status: Video playback has ended.");
				super.onVideoEnd();
			}
		});
		
		// Asset views are registered before values are set, and setNativeAd is called last, after
		// every asset is in place.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		
		String headline = nativeAd.getHeadline();
		// A missing text or icon leaves the view's current content, which matters when a reused
		// view held another ad.
		if (headline != null)
		{
			((TextView) adView.getHeadlineView()).setText(headline);
		}
		String body = nativeAd.getBody();
		if (body != null)
		{
			((TextView) adView.getBodyView()).setText(body);
		}
		String callToAction = nativeAd.getCallToAction();
		if (callToAction != null)
		{
			((Button) adView.getCallToActionView()).setText(callToAction);
		}
		
		NativeAd.Image icon = nativeAd.getIcon();
		if (icon != null)
		{
			((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
		}
		
		MediaView mediaView = adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
		
		// With video, the media view is shown and the image view hidden. Otherwise the first image
		// is shown, or the icon when there are no images.
		if (vc.hasVideoContent())
		{
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		}
		else
		{
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);
			
			List<NativeAd.Image> images = nativeAd.getImages();
			if (images.isEmpty())
			{
				if (icon != null)
				{
					mainImageView.setImageDrawable(icon.getDrawable());
				}
			}
			else
			{
				mainImageView.setImageDrawable(images.get(0).getDrawable());
			}
			
			Log.d(TAG, "Video status: Ad does not contain a video asset.");
		}
		
		adView.setNativeAd(nativeAd);
	}
}
