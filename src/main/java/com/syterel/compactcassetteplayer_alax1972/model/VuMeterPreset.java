/*
 * Describes one VU meter choice: its position index, the string resource ids for its name and
 * label, its meter type, its analog or digital kind, and its preview drawable. There are no
 * setters, so the fields are set only by the constructors, and copy builds a new instance with
 * equal values.
 */
package com.syterel.compactcassetteplayer_alax1972.model;

import com.syterel.compactcassetteplayer_alax1972.Playback.MeterKind;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;

public class VuMeterPreset {
    private byte index;
    private int nameRes;
    private int labelRes;
    private VuMeterType type;
    private MeterKind kind;
    private int previewRes;

    /**
     * Leaves index and the resource ids at 0, and type and kind null.
     */
    public VuMeterPreset() { }

    public VuMeterPreset(byte index, int nameRes, int labelRes,
                         VuMeterType type, MeterKind kind, int previewRes) {
        this.index = index;
        this.nameRes = nameRes;
        this.labelRes = labelRes;
        this.type = type;
        this.kind = kind;
        this.previewRes = previewRes;
    }

    public VuMeterPreset copy() {
        return new VuMeterPreset(index, nameRes, labelRes, type, kind, previewRes);
    }

    @Override
    public Object clone() { return copy(); }

    public int getNameRes() { return nameRes; }
    public int getLabelRes() { return labelRes; }
    public VuMeterType getType() { return type; }
    public MeterKind getKind() { return kind; }
    public int getPreviewRes() { return previewRes; }
}
