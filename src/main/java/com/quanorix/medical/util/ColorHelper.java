/*
 * Scales a color's HSV brightness by factor; the result is always fully opaque.
 */
package com.quanorix.medical.util;

import android.graphics.Color;

public class ColorHelper {
    public static int Darker(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }
}
