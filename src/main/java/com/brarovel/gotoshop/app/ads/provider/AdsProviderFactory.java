/*
 * Chooses the provider class for ad data by comparing its network id with the id of each known
 * network singleton: AdMob banner, AdMob native or Facebook native.
 */
package com.brarovel.gotoshop.app.ads.provider;

import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;

public class AdsProviderFactory
{
	public static BaseAdsProvider create(BaseAdsData data)
	{
		BaseAdsProvider provider;
		int networkId = data.getAdsNetwork().getId();
		if (networkId == AdsNetworkAdMob.get().getId())
		{
			provider = new AdMobAdsProvider(data);
		}
		else if (networkId == AdsNetworkAdMobNative.get().getId())
		{
			provider = new AdMobNativeAdsProvider(data);
		}
		else if (networkId == AdsNetworkFacebookNative.get().getId())
		{
			provider = new FacebookNativeAdsProvider(data);
		}
		else
		{
			// An unknown network id gives null, which callers must handle.
			provider = null;
		}
		
		return provider;
	}
}
