package com.quanorix.medical.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads each asset font once per process and caches it by its constant.
 */
public class VerdanaTypefaceManager {

    /** typeface Lato Light */
    public static final int LATO_LIGHT = 0;

    /** typeface Lato Regular */
    public static final int LATO_REGULAR = 1;

    /** for typeface map */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<>(20);

    /**
     * Obtaint typeface.
     *
     * @param context The Context the widget is running in, through which it can
     * access the current theme, resources, etc.
     * @param typefaceValue the value of typeface attribute
     * @return the cached or newly created typeface.
     * @throws IllegalArgumentException if the given typeface value is
     * not supported.
     */
    public static Typeface obtaintTypeface(Context context, int typefaceValue) throws IllegalArgumentException {
        // On a miss the typeface is created and stored, so later calls return the same instance.
        Typeface typeface = mTypefaces.get(typefaceValue);
        if (typeface == null) {
            typeface = createTypeface(context, typefaceValue);
            mTypefaces.put(typefaceValue, typeface);
        }
        return typeface;
    }

    /**
     * Only LATO_LIGHT (Lato-Light.ttf) and LATO_REGULAR (Lato-Regular.ttf) are valid. Any other value
     * throws IllegalArgumentException, and nothing is cached for it.
     */
    private static Typeface createTypeface(Context context, int typefaceValue) throws IllegalArgumentException {
        Typeface typeface;
        switch (typefaceValue) {
            case LATO_LIGHT:
                typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Light.ttf");
                break;
            case LATO_REGULAR:
                typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
                break;
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceValue);
        }
        return typeface;
    }
}
