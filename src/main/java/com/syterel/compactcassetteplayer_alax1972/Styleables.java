package com.syterel.compactcassetteplayer_alax1972;

public final class Styleables {
    public static final int[] VUMeterView = R.styleable.VUMeterView;
    public static final int VUMeterView_meterType = R.styleable.VUMeterView_meterType;
    public static final int VUMeterView_meterEnabled = R.styleable.VUMeterView_meterEnabled;

    public static final int[] MusicBar = R.styleable.MusicBar;
    public static final int MusicBar_duration = R.styleable.MusicBar_duration;
    public static final int MusicBar_position = R.styleable.MusicBar_position;

    public static final int[] VerticalCenteredSeekBar = R.styleable.VerticalCenteredSeekBar;
    public static final int VerticalCenteredSeekBar_label = R.styleable.VerticalCenteredSeekBar_label;
}
