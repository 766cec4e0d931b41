/*
 * Sets a Fresco image view's URL, leaving the view as it is when the URL is null or empty.
 */
package com.brarovel.gotoshop.utils;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class BindingUtils {
    public static void loadImage(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(url);
        }
    }
}
