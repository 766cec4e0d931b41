/*
 * Drives one ad slot. show asks the delegate for the next provider for a container and waits for
 * the container to be laid out. It then has the provider load an ad sized to the container's width
 * in dp. Provider events come back through one internal listener, which logs them with the stored
 * position and passes load and failure on to the optional show listener. clear drops both
 * listeners and clears the delegate.
 */
package com.brarovel.gotoshop.app.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.delegate.AdsProviderDelegate;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

public class AdsManager
{
	private static final String TAG = "AdsManager_";
	
	private AdsProviderDelegate providerDelegat;
	/**
	 * позиция для которой был вызван реквест
	 */
	private int mPosition;
	/**
	 * Реакция на события показа
	 */
	private AdsShowListener showListener;
	
	/**
	 * Every provider this manager loads gets this same listener; clicks are only logged, not
	 * passed on.
	 */
	private BaseAdsListener listener = new BaseAdsListener()
	{
		@Override
		public void onLoaded(BaseAdsProvider provider)
		{
			if (showListener != null)
			{
				showListener.onReadyToShow(provider);
			}
			String placemenId = provider.getData().getPlacemenId();
			Log.i(TAG, "onLoaded: pos: " + mPosition + ", id: " + placemenId);
		}
		
		
		@Override
		public void onClicked(BaseAdsProvider provider)
		{
			String placemenId = provider.getData().getPlacemenId();
			Log.i(TAG, "onClicked pos: " + mPosition + ", id: " + placemenId);
		}
		
		
		@Override
		public void onFailed(BaseAdsProvider provider, Exception error)
		{
			if (showListener != null)
			{
				showListener.onError(provider, error);
			}
			
			String placemenId = provider.getData().getPlacemenId();
			Log.e(TAG, "onFailed: pos: " + mPosition + ", id: " + placemenId, error);
		}
	};
	
	
	public AdsManager(AdsProviderDelegate delegat)
	{
		providerDelegat = delegat;
	}
	
	/**
	 * Initializes the Mobile Ads SDK with the app id from resources; call it before any AdMob
	 * load.
	 */
	public static void init(Context context)
	{
		// Google
		MobileAds.initialize(context, context.getString(R.string.admob_app_id));
	}
	
	
	public void setShowListener(AdsShowListener showListener)
	{
		this.showListener = showListener;
	}
	
	
	public void show(final ViewGroup root, final int position)
	{
		BaseAdsProvider provider = providerDelegat.getNext(root);
		// With no provider, or a provider without data, nothing is shown and no callback fires.
		if (provider == null || provider.getData() == null)
		{
			return;
		}
		Log.i(TAG, "show: pos: " + mPosition + ", data: " + provider.getData());
		
		if (root != null)
		{
			// Posted so the width is read after layout, since before layout getWidth can still be
			// 0. Example: 1080 px at density 3.0 gives 360 dp.
			root.post(() ->
					  {
						  int widthDp = (int) (root.getWidth() / root.getResources().getDisplayMetrics().density);
						  Log.d(TAG, "show: width: " + widthDp);
						  
						  provider.setListener(listener);
						  provider.load(root, position, widthDp);
					  });
		}
	}
	
	public void clear()
	{
		if (providerDelegat != null)
		{
			Log.i(TAG, "clear: pos: " + mPosition);
			// Runs only when a delegate was given; otherwise both listeners stay set.
			showListener = null;
			listener = null;
			providerDelegat.clear();
		}
	}
	
	public void setPosition(int position)
	{
		this.mPosition = position;
	}
}
