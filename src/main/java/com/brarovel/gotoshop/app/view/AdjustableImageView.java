package com.brarovel.gotoshop.app.view;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view that loads its URI (network too) and keeps the height at width / aspect ratio; Fresco's
 * SimpleDraweeView already does both (setImageURI, setAspectRatio).
 */
public class AdjustableImageView extends SimpleDraweeView {

    public AdjustableImageView(Context context) {
        super(context);
    }
}
