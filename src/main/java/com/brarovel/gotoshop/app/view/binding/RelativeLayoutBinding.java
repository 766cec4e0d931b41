/*
 * Lets layouts bind an android:onClick expression of type View.OnClickListener to a
 * RelativeLayout, replacing any earlier listener.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.BindingAdapter;

public class RelativeLayoutBinding {

    @BindingAdapter("android:onClick")
    public static void setOnClick(RelativeLayout v, View.OnClickListener onClickListener) {
        v.setOnClickListener(onClickListener);
    }
}
