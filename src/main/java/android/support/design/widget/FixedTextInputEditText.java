/*
 * Makes getHint read TextView's private mHint field by reflection on devices whose manufacturer
 * contains MEIZU and whose SDK is below P, and return the normal TextInputEditText result
 * everywhere else.
 */
package android.support.design.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;

public class FixedTextInputEditText extends TextInputEditText {

    public FixedTextInputEditText(Context context) {
        super(context);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getHint() {
        // toUpperCase makes the match case-insensitive, so both Meizu and MEIZU qualify.
        if (Build.MANUFACTURER.toUpperCase().contains("MEIZU")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                return getSuperHintHack();
            } catch (Exception e) {
                return super.getHint();
            }
        }
        return super.getHint();
    }

    private CharSequence getSuperHintHack() throws NoSuchFieldException, IllegalAccessException {
        Field superHint = TextView.class.getDeclaredField("mHint");
        superHint.setAccessible(true);
        return (CharSequence) superHint.get(this);
    }
}
