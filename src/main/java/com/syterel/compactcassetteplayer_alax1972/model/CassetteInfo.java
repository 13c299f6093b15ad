/*
 * Mutable description of one cassette. It holds catalog data (id, label, year, country resource,
 * tape type and model) plus the drawable resource ids and geometry used to draw it. The full
 * constructor sets only the catalog data; the drawing fields keep Java defaults (0, null or false)
 * until their setters are called. copy and clone build a new instance by copying values through
 * the setters.
 */
package com.syterel.compactcassetteplayer_alax1972.model;

import android.graphics.Rect;

import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.Playback.TapeType;

public class CassetteInfo {
    /**
     * A byte, so ids range from -128 to 127; PlayerFragment saves this value as the last cassette
     * id in onStop.
     */
    private byte id;
    private String label;
    private short year;
    private int countryRes;
    private TapeType tapeType;
    private CassetteModel model;

    private int previewRes;
    private int frontRes;
    private int width;
    private int reelRes;
    private int tapeRes;
    private int bobbinRes;
    private Rect textBounds;
    private int labelBackgroundRes;
    private Rect labelBounds;
    private int reelSize;
    private int reelMaskRes;
    private int leftReelLabelRes;
    private int rightReelLabelRes;
    private int rightReelRes;
    private int reelShadowRes;
    private int reelShadowSize;
    private boolean flipped;
    private boolean ejected;
    private boolean layeredReels;

    /**
     * Leaves every field at its default; copy starts from this and then fills in values.
     */
    public CassetteInfo() {}

    /**
     * Sets only the catalog fields; resource ids and bounds stay 0 or null until their setters are
     * called.
     */
    public CassetteInfo(byte id, String label, int year, int countryRes,
                        TapeType tapeType, CassetteModel model) {
        this.id = id;
        this.label = label;
        // The int year is narrowed by the cast, so values outside -32768..32767 wrap; for example,
        // 40000 becomes -25536.
        this.year = (short)year;
        this.countryRes = countryRes;
        this.tapeType = tapeType;
        this.model = model;

        this.flipped = false;
    }

    /**
     * Copies values into a fresh instance through the setters. The two Rect fields are assigned by
     * reference, so changing one instance's bounds in place also changes the other's.
     */
    public CassetteInfo copy() {
        CassetteInfo info = new CassetteInfo();

        info.setId(id);
        info.setLabel(label);
        info.setYear(year);
        info.setCountryRes(countryRes);
        info.setTapeType(tapeType);
        info.setModel(model);
        info.setPreviewRes(previewRes);
        info.setFrontRes(frontRes);
        info.setWidth(width);
        info.setReelRes(reelRes);
        info.setTapeRes(tapeRes);
        info.setBobbinRes(bobbinRes);
        info.setTextBounds(textBounds);
        info.setLabelBackgroundRes(labelBackgroundRes);
        info.setLabelBounds(labelBounds);
        info.setReelSize(reelSize);
        info.setReelMaskRes(reelMaskRes);
        info.setLeftReelLabelRes(leftReelLabelRes);
        info.setRightReelLabelRes(rightReelLabelRes);
        info.setRightReelRes(rightReelRes);
        info.setReelShadowRes(reelShadowRes);
        info.setReelShadowSize(reelShadowSize);
        info.setFlipped(flipped);
        info.setEjected(ejected);

        return info;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public byte getId() { return id; }
    public String getLabel() { return label; }
    public short getYear() { return year; }
    public int getCountryRes() { return countryRes; }
    public TapeType getTapeType() { return tapeType; }
    public CassetteModel getModel() { return model; }
    public int getPreviewRes() { return previewRes; }
    public int getFrontRes() { return frontRes; }
    public int getReelRes() { return reelRes; }
    public int getTapeRes() { return tapeRes; }
    public Rect getTextBounds() { return textBounds; }
    public int getLabelBackgroundRes() { return labelBackgroundRes; }
    public Rect getLabelBounds() { return labelBounds; }
    public int getReelSize() { return reelSize; }
    public int getReelMaskRes() { return reelMaskRes; }
    public int getLeftReelLabelRes() { return leftReelLabelRes; }
    public int getRightReelLabelRes() { return rightReelLabelRes; }
    public int getReelShadowRes() { return reelShadowRes; }
    public int getReelShadowSize() { return reelShadowSize; }
    public boolean getFlipped() { return flipped; }
    public int getRightReelRes() { return rightReelRes; }
    public boolean getEjected() { return ejected; }
    /**
     * Always false in this class.
     */
    public boolean isNew() { return false; }

    public void setId(byte id) { this.id = id; }
    public void setEjected(boolean ejected) { this.ejected = ejected;}
    public void setLabel(String value) { label = value; }
    public void setYear(short value) { year = value; }
    public void setCountryRes(int value) { countryRes = value; }
    public void setTapeType(TapeType value) { tapeType = value; }
    public void setModel(CassetteModel value) { model = value; }
    public void setPreviewRes(int value) { previewRes = value; }
    public void setFrontRes(int value) { frontRes = value; }
    public void setReelRes(int value) { reelRes = value; }
    public void setTapeRes(int value) { tapeRes = value; }
    public void setBobbinRes(int value) { bobbinRes = value; }
    public void setTextBounds(Rect value) { textBounds = value; }
    public void setLabelBackgroundRes(int value) { labelBackgroundRes = value; }
    public void setLabelBounds(Rect value) { labelBounds = value; }
    public void setReelSize(int value) { reelSize = value; }
    public void setReelMaskRes(int value) { reelMaskRes = value; }
    public void setLeftReelLabelRes(int value) { leftReelLabelRes = value; }
    public void setRightReelLabelRes(int value) { rightReelLabelRes = value; }
    public void setReelShadowRes(int value) { reelShadowRes = value; }
    public void setReelShadowSize(int value) { reelShadowSize = value; }
    public void setFlipped(boolean value) { flipped = value; }
    public void setRightReelRes(int value) { rightReelRes = value; }
    public void setWidth(int value) { width = value; }
    public void setLayeredReels(boolean value) { layeredReels = value; }
}
