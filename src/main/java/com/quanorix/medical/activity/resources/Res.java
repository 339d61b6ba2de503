/*
 * Answers color lookups from a map keyed by resource entry name, and falls back to the packaged
 * values when the name has no entry. The map given to the constructor is stored as is, and a name
 * found in it wins for every theme.
 */
package com.quanorix.medical.activity.resources;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import java.util.Map;

public class Res extends Resources {
    private static final String TAG = Res.class.getName();
    private final Map<String, String> mDynamicRes;

    public Res(Resources resources, Map<String, String> dynamicRes) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());

        this.mDynamicRes = dynamicRes;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Goes through the themed overload with no theme, so map overrides apply to both forms.
        return this.getColor(id, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        // The lookup uses only the entry name, so any resource whose entry name is a key in the
        // map gets the override.
        String resourceKey = getResourceEntryName(id);

        if (mDynamicRes.containsKey(resourceKey)) {
            // Example: a stored "FF000080" becomes "#80FF0000", which is red at about half
            // opacity. The value needs at least eight characters, and anything after the eighth is
            // ignored.
            return Color.parseColor("#" + flipAlpha(mDynamicRes.get(resourceKey)));
        } else {
            // The themed overload of the superclass exists only from API 23, so older releases use
            // the one without a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return super.getColor(id, theme);
            } else {
                return super.getColor(id);
            }
        }
    }

    /*
        Value is in RRGGBBAA format and we need to swap it to AARRGGBB
     */
    private String flipAlpha(String colorWithAlphaFirst) {
        String rgb = colorWithAlphaFirst.substring(0, 6); // RRGGBB
        String alpha = colorWithAlphaFirst.substring(6, 8); // AA

        return alpha + rgb;
    }
}
