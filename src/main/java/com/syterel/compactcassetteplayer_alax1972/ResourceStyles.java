/*
 * Re-exports the generated styleable attribute arrays and attribute indices of four custom views
 * under names in this class.
 */
package com.syterel.compactcassetteplayer_alax1972;

public final class ResourceStyles {
    /**
     * Each array is the attribute set passed to obtainStyledAttributes, and the int constants
     * after it are indices into the resulting TypedArray for that view's attributes.
     */
    public static final int[] VUMeterView = R.styleable.VUMeterView;
    public static final int VUMeterView_meterType = R.styleable.VUMeterView_meterType;
    public static final int VUMeterView_meterEnabled = R.styleable.VUMeterView_meterEnabled;

    /**
     * Same pattern for CassetteView: one array, then one index per attribute.
     */
    public static final int[] CassetteView = R.styleable.CassetteView;
    public static final int CassetteView_reelState = R.styleable.CassetteView_reelState;
    public static final int CassetteView_rewindDirection = R.styleable.CassetteView_rewindDirection;
    public static final int CassetteView_maxTimeLength = R.styleable.CassetteView_maxTimeLength;
    public static final int CassetteView_currentTimePosition = R.styleable.CassetteView_currentTimePosition;

    public static final int[] MusicBar = R.styleable.MusicBar;
    public static final int MusicBar_duration = R.styleable.MusicBar_duration;
    public static final int MusicBar_position = R.styleable.MusicBar_position;

    public static final int[] VerticalCenteredSeekBar = R.styleable.VerticalCenteredSeekBar;
    public static final int VerticalCenteredSeekBar_label = R.styleable.VerticalCenteredSeekBar_label;
}
