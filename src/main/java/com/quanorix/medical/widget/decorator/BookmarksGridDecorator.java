/*
 * Adds a fixed gap above every item of a RecyclerView. The gap is read once from a dimension
 * resource and converted to whole pixels.
 */
package com.quanorix.medical.widget.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class BookmarksGridDecorator extends RecyclerView.ItemDecoration {
    private int mTopOffset;

    public BookmarksGridDecorator(Context context, @DimenRes int topOffsetResId) {
        mTopOffset = context.getResources().getDimensionPixelSize(topOffsetResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This replaces whatever the superclass put in outRect, so the left, right and bottom
        // offsets are always zero.
        outRect.set(0, mTopOffset, 0, 0);
    }
}
