/*
 * Holds ad placement settings: a mode constant, the first position, a repeat flag and a repeat
 * position. getDefault lazily builds one shared, mutable instance, so setters called on it affect
 * every caller of getDefault.
 */
package com.brarovel.gotoshop.app.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdsMode
{
	/**
	 * Source retention only: the annotation marks mode values, but nothing checks them at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface Mode {}

	public static final int TYPE_FULL_SCREEN = 0;
	public static final int TYPE_SINGLE_ITEM = 1;
	public static final int TYPE_NONE = -1;
	
	@Mode
	private int mMode;
	private int mFirstPosition;
	private boolean mRepeatMode;
	private int mRepeatPosition;
	
	private static AdsMode mAdsMode;
	
	
	/**
	 * Repeat mode is off and the repeat position is -1 unless they are given.
	 */
	public AdsMode(int mode, int firstPosition)
	{
		this(mode, firstPosition, false);
	}
	
	public AdsMode(int mode, int firstPosition, boolean repeatMode)
	{
		this(mode, firstPosition, repeatMode, -1);
	}
	
	public AdsMode(int mode, int firstPosition, boolean repeatMode, int repeatPosition)
	{
		this.mMode = mode;
		this.mFirstPosition = firstPosition;
		this.mRepeatMode = repeatMode;
		this.mRepeatPosition = repeatPosition;
	}
	
	
	/**
	 * Defaults for the shared instance: mode NONE, first position 2, repeat position 11;
	 * getDefault then turns repeat mode on.
	 */
	private AdsMode()
	{
		mMode = TYPE_NONE;
		mFirstPosition = 2;
		mRepeatMode = false;
		mRepeatPosition = 11;
	}
	
	public static AdsMode getDefault()
	{
		// Double-checked locking: the lock is taken only while the shared instance is still null.
		if (mAdsMode == null)
		{
			synchronized (AdsMode.class)
			{
				if (mAdsMode == null)
				{
					mAdsMode = new AdsMode();
					mAdsMode.setRepeatMode(true);
				}
			}
		}
		return mAdsMode;
	}
	
	@Mode
	public int getMode()
	{
		return mMode;
	}
	
	public void setMode(@Mode int mode)
	{
		this.mMode = mode;
	}
	
	public int getFirstPosition()
	{
		return mFirstPosition;
	}
	
	public void setFirstPosition(int firstPosition)
	{
		this.mFirstPosition = firstPosition;
	}
	
	public boolean isRepeatMode()
	{
		return mRepeatMode;
	}
	
	public void setRepeatMode(boolean repeatMode)
	{
		this.mRepeatMode = repeatMode;
	}
	
	public int getRepeatPosition()
	{
		return mRepeatPosition;
	}
	
	public void setRepeatPosition(int repeatPosition)
	{
		this.mRepeatPosition = repeatPosition;
	}
}
