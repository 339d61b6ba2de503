package com.quanorix.medical.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list: the offset on each item's left and right.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public HorizontalItemDecoration(Context context, @DimenRes int offsetResId) {
        mOffset = context.getResources().getDimensionPixelSize(offsetResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mOffset, 0, mOffset, 0);
    }
}
