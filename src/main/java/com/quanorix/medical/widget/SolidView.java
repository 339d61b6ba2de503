/*
 * View that fills its background with a color resource referenced by attribute 0 of the SolidView
 * styleable. Every constructor routes through onInitBackground, and without attrs the background
 * is left as it is.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quanorix.medical.R;

public class SolidView extends View {

    private static final String TAG = SolidView.class.getName();

    public SolidView(Context context) {
        super(context);
        onInitBackground(context, null, 0);
    }

    public SolidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitBackground(context, attrs, 0);
    }

    public SolidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitBackground(context, attrs, defStyleAttr);
    }

    private void onInitBackground(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolidView, defStyle, 0);

            if (a.hasValue(0)) {
                // getResourceId returns the -1 default when the attribute holds a literal color
                // rather than a resource reference, so a raw hex value leaves the background
                // unchanged.
                final int colorId = a.getResourceId(0, -1);
                if (colorId != -1) {
                    setBackgroundColor(context.getResources().getColor(colorId));
                }
            }
            // recycle returns the TypedArray to a shared pool, so it must not be read after this
            // call.
            a.recycle();
        }
    }

}
