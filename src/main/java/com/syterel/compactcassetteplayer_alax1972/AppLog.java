/*
 * Wraps Android logging so every tag gets a shared prefix and debug messages show milliseconds
 * since the last resetTimer call, kept in static state.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.util.Log;

public class AppLog {
    private static long startTimeMillis = 0;
    private static String tagPrefix = "CSP-";

    public static void resetTimer() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static void logDebug(String tag, String msg) {
        // Until resetTimer runs, the start is 0, so this shows milliseconds since the epoch.
        long millisDiff = System.currentTimeMillis() - startTimeMillis;
        Log.d(tagPrefix + tag, msg + ", " + String.valueOf(millisDiff) + " ms");
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(tagPrefix + tag, msg, throwable);
    }
}
