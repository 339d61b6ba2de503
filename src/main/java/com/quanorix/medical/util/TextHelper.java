/*
 * Builds styled text for TextViews.
 */
package com.quanorix.medical.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

public final class TextHelper {

    /**
     * The whole text in bold, ready for TextView.setText.
     */
    public static CharSequence Bold(String text) {
        SpannableString bold = new SpannableString(text);
        // The span runs from 0 to the length. EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either end unbolded, and an empty string gets an empty span.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bold;
    }
}
