/*
 * Decodes image files down to a bounded size so they take less memory.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader {

    /**
     * Decodes the image file, halving its size until it fits within maxWidth x maxHeight.
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file with a 1000x1000 limit steps through sizes 1, 2 and 4. At 4 it
        // is 1000x750, which fits, and the decoder then keeps every fourth pixel.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
