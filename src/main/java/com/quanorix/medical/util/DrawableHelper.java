/*
 * Loads a drawable resource and returns a copy tinted fully in the given color.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableHelper {
    public static Drawable SetTint(Context context, int icon, int color) {
        Resources res = context.getResources();
        Drawable d;
        // The theme-aware overload exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d = res.getDrawable(icon, context.getTheme());
        } else {
            d = res.getDrawable(icon);
        }
        // mutate() before any filter keeps the tint from spreading to other drawables loaded from
        // the same resource.
        d = d.mutate();
        d.clearColorFilter();
        // SRC_IN keeps the shape's alpha and replaces every visible pixel with the color.
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        d.invalidateSelf();

        // The drawable is also wrapped and tinted through DrawableCompat so the tint holds on
        // older APIs; the wrapper is what the method returns.
        Drawable drawable = DrawableCompat.wrap(d).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
