/*
 * Maps a NoiseReduction level to three numbers: a threshold, a factor, and an interval derived
 * from the factor. High gives the largest threshold and factor, and Low the smallest.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;

public class QualityParams {
    public static int getQualityThreshold(NoiseReduction quality) {
        // Any level not listed in a case keeps 0. A null level throws NullPointerException at the
        // enum switch.
        int result = 0;

        switch (quality) {
            case High:
                result = 10000;
                break;
            case Mid:
                result = 8000;
                break;
            case Low:
                result = 5000;
                break;
        }

        return result;
    }

    public static int getQualityFactor(NoiseReduction quality) {
        int result = 0;

        switch (quality) {
            case High:
                result = 30;
                break;
            case Mid:
                result = 22;
                break;
            case Low:
                result = 14;
                break;
        }

        return result;
    }

    // 1000 divided by the factor, or 0 when there is no factor
    public static int getQualityInterval(NoiseReduction quality) {
        int factor = getQualityFactor(quality);
        // Uses integer division, so High gives 1000/30 = 33, Mid gives 45, and Low gives 71. The
        // zero check keeps unmatched levels from dividing by zero.
        return factor != 0 ? 1000 / factor : 0;
    }
}
