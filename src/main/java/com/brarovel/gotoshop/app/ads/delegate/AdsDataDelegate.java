/*
 * Keeps ad data entries in insertion order; the constructor copies the given entries and add
 * appends more.
 */
package com.brarovel.gotoshop.app.ads.delegate;

import com.brarovel.gotoshop.app.ads.data.BaseAdsData;

import java.util.ArrayList;
import java.util.List;

public class AdsDataDelegate
{
	private List<BaseAdsData> dataList;
	
	public AdsDataDelegate(BaseAdsData... adsDatas)
	{
		dataList = new ArrayList<>();
		for (int i = 0; i < adsDatas.length; i++)
		{
			dataList.add(adsDatas[i]);
		}
	}
	
	public void add(BaseAdsData data)
	{
		dataList.add(data);
	}
	
	/**
	 * Returns the live list, so changes the caller makes show up here.
	 */
	public List<BaseAdsData> getDataList()
	{
		return dataList;
	}
}
