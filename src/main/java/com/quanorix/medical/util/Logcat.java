/*
 * Thin static wrappers that forward the app's log calls to android.util.Log.
 */
package com.quanorix.medical.util;

import android.util.Log;

/**
 * The app's log calls, written to the platform log.
 */
public final class Logcat {

    public static void i(String tag, String message) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
