package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;

class ThemeSwitchMap {
    static final int[] $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme = new int[CassetteColor.values().length];

    static {
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[CassetteColor.Carbon.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[CassetteColor.Dark.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[CassetteColor.Gunmetal.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
