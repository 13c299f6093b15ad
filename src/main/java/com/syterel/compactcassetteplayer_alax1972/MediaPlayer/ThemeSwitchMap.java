/*
 * Maps each CassetteColor ordinal to a switch case number (Carbon 1, Dark 2, Gunmetal 3, any other
 * constant 0). Each assignment catches NoSuchFieldError, so a constant missing at run time just
 * leaves its slot at 0.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;

class ThemeSwitchMap {
    static final int[] caseByTheme = new int[CassetteColor.values().length];

    static {
        try {
            caseByTheme[CassetteColor.Carbon.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseByTheme[CassetteColor.Dark.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseByTheme[CassetteColor.Gunmetal.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
