/*
 * Formats the arguments into the pattern with String.format and logs the result at debug level
 * under the tag "TLogger".
 */
package com.lorriria.util;

import android.util.Log;

public class TLogger {
    private static final String TAG = "TLogger";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
