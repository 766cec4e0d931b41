/*
 * Shows an AdMob banner. load empties the container, builds a fresh medium-rectangle AdView for
 * the data's ad unit and requests an ad. SDK callbacks map onto the base listener: a load goes to
 * onLoaded, a failure to onFailed, leaving the app to onClicked. Opening and closing are only
 * logged. clear detaches and destroys the current view.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

public class AdMobAdsProvider extends BaseAdsProvider
{
	private static final String TAG = "AdMobAdsProvider";
	
	private AdView adView;
	
	
	public AdMobAdsProvider(BaseAdsData data)
	{
		super(data);
	}
	
	/**
	 * Each callback reads the base listener when the event fires and skips forwarding when it is
	 * null.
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
				// The error code is wrapped in a plain Exception together with the ad unit id.
				listener.onFailed(AdMobAdsProvider.this, new Exception("Failed to load for " + getData().getPlacemenId() + ", with error code: " + errorCode));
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
				listener.onClicked(AdMobAdsProvider.this);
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
				listener.onLoaded(AdMobAdsProvider.this);
			}
		}
		
		@Override
		public void onAdClosed()
		{
			super.onAdClosed();
			Log.d(TAG, "onAdClosed: ");
		}
	};
	
	@Override
	public void clear()
	{
		// The listener is detached before destroy, in the same order createView uses.
		if (adView != null)
		{
			adView.setAdListener(null);
			adView.destroy();
		}
		listener = null;
		
		clearListener();
	}
	
	@Override
	public void load(ViewGroup root, int position, int widthDp)
	{
		// Earlier content is removed, so the container holds only this banner.
		root.removeAllViews();
		AdView adView = createView(root.getContext(), widthDp);
		root.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder()
							  .build();
		adView.loadAd(adRequest);
	}
	
	private AdView createView(Context context, int width)
	{
		// A provider keeps at most one AdView; the previous one is detached and destroyed before
		// it is replaced.
		if (adView != null)
		{
			adView.setAdListener(null);
			adView.destroy();
		}
		
		adView = new AdView(context);
		adView.setId(R.id.adView);
		adView.setAdUnitId(getData().getPlacemenId());
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		
		adView.setAdListener(listener);
		return adView;
	}

	@Override
	public BaseAdsNetwork getNetwork()
	{
		return AdsNetworkAdMob.get();
	}
}
