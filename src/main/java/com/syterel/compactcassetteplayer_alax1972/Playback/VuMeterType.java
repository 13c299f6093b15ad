/*
 * Declares eleven constants across three lines, with None first and so holding ordinal 0.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum VuMeterType { None, LedGreen, LedBoombox,
    AnalogWhite, AnalogDark, AnalogBlue, AnalogM508,
    LedGXF66, LedCTF600, LedDDVR77, SpectrumKDA7 }
