/*
 * Stateless number helpers for rounding, for mapping a slider position to a volume level on an
 * exponential curve and back, and for turning milliseconds into a clock-style string.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import java.util.concurrent.TimeUnit;

public class AudioMath {
    /**
     * Scales by 10^places, rounds to a whole number, then scales back, e.g. roundTo(1.236, 2):
     * 123.6 rounds to 124, giving 1.24. Negative places throw.
     */
    public static double roundTo(double d, int places) {
        if(places < 0) {
            throw new IllegalArgumentException();
        }
        else {
            long factor = (long)Math.pow(10.0D, places);
            d *= factor;
            long rounded = Math.round(d);
            return (double)rounded / factor;
        }
    }

    public static float roundTwoDecimals(float f) {
        return (float)roundTo(f, 2);
    }

    public static float volumeFromProgress(float progress) {
        // Exponential curve anchored so progress 0 gives 0, and progress 1 gives about 0.999,
        // which rounds to 1.0.
        return roundTwoDecimals(1.0F * ((float)Math.exp(2.767F * progress) * 0.067F) - 0.067F);
    }

    public static float progressFromVolume(float volume) {
        // Inverse of volumeFromProgress: volume 1 gives ln(15.93)/2.767, about 1.0.
        return roundTwoDecimals((float) Math.log(1.0F + volume / 0.067F) / 2.767F);
    }

    public static String formatDuration(long duration) {
        String output;

        // Under one hour the result is "m:ss", e.g. 125000 ms gives "2:05". Otherwise it is
        // "hh:mm:ss", e.g. 3723000 ms gives "01:02:03".
        if(TimeUnit.MILLISECONDS.toHours(duration) == 0L) {
            output = String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))});
        } else {
            output = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))});
        }

        return output;
    }
}
