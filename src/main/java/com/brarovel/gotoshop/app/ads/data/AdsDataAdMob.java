/*
 * AdMob banner ad data with a count, tied to the AdMob network, with an id simplifier that keeps
 * the part after a single slash.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;

public class AdsDataAdMob extends BaseAdsData
{
	public AdsDataAdMob(String placemenId, Integer count)
	{
		super(placemenId, count, AdsNetworkAdMob.get(), new AdMobIdSimplifier());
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
				// "x/y" gives "y"; null, empty, no slash or more than one slash gives null.
				if (split.length == 2)
				{
					return split[1];
				}
			}
			
			return null;
		}
	}
}
