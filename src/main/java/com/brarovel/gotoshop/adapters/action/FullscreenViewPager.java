package com.brarovel.gotoshop.adapters.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the full-screen images. A zoomed PhotoView page can make the pager's touch handling
 * throw IllegalArgumentException ("pointerIndex out of range"); such a touch is dropped.
 */
public class FullscreenViewPager extends ViewPager {

    public FullscreenViewPager(Context context) {
        super(context);
    }

    public FullscreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
