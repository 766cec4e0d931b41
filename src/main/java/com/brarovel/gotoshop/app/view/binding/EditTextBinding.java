/*
 * Data binding adapters that give an EditText two-way android:text binding.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.widget.EditText;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditTextBinding {

    @BindingAdapter("android:text")
    public static void setText(EditText view, CharSequence text) {
        // The library setter is used because it leaves the field alone when the new text matches
        // the current text.
        TextViewBindingAdapter.setText(view, text);
    }

    @InverseBindingAdapter(attribute = "android:text", event = "android:textAttrChanged")
    public static String captureTextValue(EditText view) {
        // Runs when android:textAttrChanged fires, to read the edited text back as a String.
        return view.getText().toString();
    }
}
