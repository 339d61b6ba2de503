/*
 * Image view whose measured width follows its drawable's aspect ratio at the height it is given;
 * without a drawable it takes the width from the spec.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView
{
    public AspectRatioImageView(Context context)
    {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 400x300 drawable and a height of 600 give a width of 400 * 600 / 300 = 800.
        // Integer division truncates any fraction.
        setMeasuredDimension((getDrawable() != null) ? ((getDrawable().getIntrinsicWidth()* height) / getDrawable().getIntrinsicHeight()) : width, height);
    }
}
