package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import com.syterel.compactcassetteplayer_alax1972.enums.Theme;

class ThemeSwitchMap {
    static final int[] $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme = new int[Theme.values().length];

    static {
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[Theme.Carbon.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[Theme.Dark.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$syterel$compactcassetteplayer_alax1972$enums$Theme[Theme.Gunmetal.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
