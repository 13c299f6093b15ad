/*
 * Converts peaks between 0..1 floats and byte levels on a 127 scale, and maps volumes through
 * AudioMath, turning negatives into 0.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;

public class LevelUtils {
    public static byte floatToLevel(float peak) {
        // A peak of 0.5 gives 63.
        return (byte)((int)(127.0F * peak) & 0xff);
    }

    public static float levelToFloat(int level) {
        return level / 127.0F;
    }

    public static float sanitize(float value) {
        return value >= 0 ? AudioMath.progressFromVolume(value) : 0;
    }
}
