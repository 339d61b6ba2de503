package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

/**
 * The typeface comes from attribute index 0 of the RobotoTextView styleable and defaults to
 * LATO_REGULAR when that attribute is absent.
 */
public class LatoRegularTextView extends TextView {

    public LatoRegularTextView(Context context) {
        super(context);
        onInitTypeface(context, null, VerdanaTypefaceManager.LATO_REGULAR);
    }

    public LatoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public LatoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitTypeface(context, attrs, defStyleAttr);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        // Skips font loading in layout editor previews.
        if (isInEditMode()) {
            return;
        }
        // With no attrs, the value stays LATO_REGULAR, as when the attribute is
        // absent.
        int typefaceValue = VerdanaTypefaceManager.LATO_REGULAR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);
            typefaceValue = a.getInt(0, VerdanaTypefaceManager.LATO_REGULAR);
            a.recycle();
        }
        setTypeface(VerdanaTypefaceManager.obtaintTypeface(context, typefaceValue));
    }
}
