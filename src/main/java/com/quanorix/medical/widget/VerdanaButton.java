/*
 * Button that applies a Lato typeface chosen by attribute 0 of the RobotoTextView styleable. It
 * fetches the typeface from VerdanaTypefaceManager, which caches one Typeface per value so that
 * buttons share it. Each constructor calls onInitTypeface after the superclass constructor, so the
 * typeface set here replaces any typeface applied there.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class VerdanaButton extends AppCompatButton {

    public VerdanaButton(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public VerdanaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 1);
    }

    public VerdanaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitTypeface(context, attrs, defStyleAttr);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor preview, asset loading is skipped and the default typeface remains.
        if (isInEditMode()) {
            return;
        }
        // Defaults to LATO_LIGHT both without attrs and when the attribute is
        // missing. A value the manager does not know throws IllegalArgumentException.
        int typefaceValue = VerdanaTypefaceManager.LATO_LIGHT;
        if (attrs != null) {
            // defStyle is passed as the defStyleAttr argument, so it is resolved as a theme
            // attribute that can supply a default style.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);
            typefaceValue = a.getInt(0, VerdanaTypefaceManager.LATO_LIGHT);
            a.recycle();
        }
        setTypeface(VerdanaTypefaceManager.obtaintTypeface(context, typefaceValue));
    }
}
