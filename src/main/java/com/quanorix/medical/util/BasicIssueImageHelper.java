/*
 * Works out a cover grid for the screen. It fits as many 100 dp cells, each with an offset on both
 * sides, as the width allows, then shares the width minus the offsets evenly between the columns
 * and sets the height to 1.41 times the width.
 */
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quanorix.medical.R;

public class BasicIssueImageHelper {
    public static final String TAG = BasicIssueImageHelper.class.getName();

    private static final int DEFAULT_WIDTH_DP = 100;
    private static final float ASPECT_RATIO = 1.41f;

    public static GridParams Calculate(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float widthPx = DEFAULT_WIDTH_DP * displayMetrics.density;

        int gridOffset = activity.getResources().getDimensionPixelSize(R.dimen.grid_offset);
        int totalSumOffsetsVisibleOnScreen = gridOffset * 2;

        // For example, a screen 1080 px wide at density 3 gives 300 px cells; with an offset of 8
        // the sum is 316, so there are 3 columns. Each image is then (1080 - 48) / 3 = 344 px wide
        // and 485 px high. A screen narrower than one cell gives 0 columns, and the float division
        // then casts to Integer.MAX_VALUE.
        int numOfColumns = (int) (displayMetrics.widthPixels / (widthPx + totalSumOffsetsVisibleOnScreen));
        int imageWidthPx = (int) ((displayMetrics.widthPixels - (totalSumOffsetsVisibleOnScreen * numOfColumns)) / (float) numOfColumns);

        Logcat.i(TAG, "widthPixels: " + displayMetrics.widthPixels);
        Logcat.i(TAG, "imageWidthPx: " + imageWidthPx);

        int imageHeightPx = (int) (imageWidthPx * ASPECT_RATIO);

        return new GridParams(numOfColumns, imageWidthPx, imageHeightPx);
    }

    public static class GridParams {
        private final int mHeight;
        private final int mWidth;
        private final int mNumberOfColumns;

        public GridParams(int numberOfColumns, int width, int height) {
            this.mNumberOfColumns = numberOfColumns;
            this.mHeight = height;
            this.mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getNumberOfColumns() {
            return mNumberOfColumns;
        }
    }
}
