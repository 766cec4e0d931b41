/*
 * Stand-in for the PhotoView zoomable image view (com.github.chrisbanes.photoview), which no
 * registry serves. It is a plain image view that keeps the zoom scales the app sets; it does not
 * zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }
}
