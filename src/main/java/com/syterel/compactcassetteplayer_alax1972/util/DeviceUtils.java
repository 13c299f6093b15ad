/*
 * Static helpers that read the context's resources to report orientation and screen size class and
 * to convert dp or sp values to pixels.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class DeviceUtils {
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenSizeClass(Context context) {
        // The mask keeps only the size bits and drops the other flags packed into screenLayout.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, int sp) {
        // The result follows the user's font scale and is left unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
