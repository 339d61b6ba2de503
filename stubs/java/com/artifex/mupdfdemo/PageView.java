// Stand-in for MuPDF's page view (MuPDF is not served here): one page image, with the page's
// interactive areas laid over it where PageActionManager places them.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanorix.medical.custom.InteractiveLayout;

public class PageView extends ViewGroup {
    private final ImageView mPage;

    public PageView(Context context) {
        super(context);
        mPage = new ImageView(context);
        mPage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        mPage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Only the page image follows the view's size; the areas keep the bounds they were given.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mPage.layout(0, 0, right - left, bottom - top);
    }

    public void setPage(Bitmap page) {
        mPage.setImageBitmap(page);
    }

    /**
     * Removes the interactive areas of the page shown before.
     */
    public void removePageInteractiveButtons() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof InteractiveLayout) {
                removeViewAt(i);
            }
        }
    }
}
