/*
 * Lets layouts bind an android:onClick expression of type View.OnClickListener to an ImageButton,
 * replacing any earlier listener.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.BindingAdapter;

public class ImageButtonBinding {

    @BindingAdapter("android:onClick")
    public static void setOnClick(ImageButton v, View.OnClickListener onClickListener) {
        v.setOnClickListener(onClickListener);
    }
}
