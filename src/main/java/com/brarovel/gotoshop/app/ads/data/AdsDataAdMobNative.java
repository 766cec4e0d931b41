/*
 * Native AdMob ad data with a count, bound to the native AdMob network; ids are simplified the
 * same way as for banners.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;

public class AdsDataAdMobNative extends BaseAdsData
{
	public AdsDataAdMobNative(String placeId, int count)
	{
		super(placeId, count, AdsNetworkAdMobNative.get(), new AdMobIdSimplifier());
	}
	
	public static class AdMobIdSimplifier
			implements IdSimplifier
	{
		@Override
		public String doSimple(String fullId)
		{
			if (fullId != null && !fullId.isEmpty())
			{
				String[] split = fullId.split("/");
				// Exactly two slash-separated parts are needed; any other id gives null.
				if (split.length == 2)
				{
					return split[1];
				}
			}
			
			return null;
		}
	}
}
