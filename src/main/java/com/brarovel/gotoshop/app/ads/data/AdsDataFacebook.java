/*
 * Facebook native ad data using the base default count; its simplifier keeps the part after a
 * single underscore.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;

public class AdsDataFacebook extends BaseAdsData
{
	public AdsDataFacebook(String placemenId)
	{
		super(placemenId, DEFAULT_COUNT, AdsNetworkFacebookNative.get(), new FacebookIdSimplifier());
	}
	
	
	public static class FacebookIdSimplifier
			implements IdSimplifier
	{
		@Override
		public String doSimple(String fullId)
		{
			if (fullId != null && !fullId.isEmpty())
			{
				String[] split = fullId.split("_");
				// "123_456" gives "456"; an id with no underscore, or with several, gives null.
				if (split.length == 2)
				{
					return split[1];
				}
			}
			
			return null;
		}
	}
}
