package com.syterel.compactcassetteplayer_alax1972.model;

import android.graphics.Rect;

import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.Playback.TapeType;

public class CassetteInfo {
    private byte type;
    private String label;
    private short length;
    private int duration;
    private TapeType tapeType;
    private CassetteModel model;

    private int timeA;
    private int timeB;
    private int width;
    private int height;
    private int offsetY;
    private int offsetX;
    private Rect bounds;
    private int padding;
    private Rect labelBounds;
    private int labelX;
    private int reelSpeed;
    private int wheelRadius;
    private int tapeLevel;
    private int maxTime;
    private int tapeOffset;
    private int progress;
    private boolean flipped;
    private boolean ejected;
    private boolean layeredReels;

    public CassetteInfo() {}

    public CassetteInfo(byte type, String label, int length, int duration,
                        TapeType tapeType, CassetteModel model) {
        this.type = type;
        this.label = label;
        this.length = (short)length;
        this.duration = duration;
        this.tapeType = tapeType;
        this.model = model;

        this.flipped = false;
    }

    public CassetteInfo copy() {
        CassetteInfo info = new CassetteInfo();

        info.setType(type);
        info.setLabel(label);
        info.setLength(length);
        info.setDuration(duration);
        info.setTapeType(tapeType);
        info.setModel(model);
        info.setTimeA(timeA);
        info.setTimeB(timeB);
        info.setWidth(width);
        info.setHeight(height);
        info.setOffsetY(offsetY);
        info.setOffsetX(offsetX);
        info.setBounds(bounds);
        info.setPadding(padding);
        info.setLabelBounds(labelBounds);
        info.setLabelX(labelX);
        info.setReelSpeed(reelSpeed);
        info.setWheelRadius(wheelRadius);
        info.setTapeLevel(tapeLevel);
        info.setMaxTime(maxTime);
        info.setTapeOffset(tapeOffset);
        info.setProgress(progress);
        info.setFlipped(flipped);
        info.setEjected(ejected);

        return info;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public byte getType() { return type; }
    public String getLabel() { return label; }
    public short getLength() { return length; }
    public int getDuration() { return duration; }
    public TapeType getTapeType() { return tapeType; }
    public CassetteModel getModel() { return model; }
    public int getTimeA() { return timeA; }
    public int getTimeB() { return timeB; }
    public int getHeight() { return height; }
    public int getOffsetY() { return offsetY; }
    public Rect getBounds() { return bounds; }
    public int getPadding() { return padding; }
    public Rect getLabelBounds() { return labelBounds; }
    public int getLabelX() { return labelX; }
    public int getReelSpeed() { return reelSpeed; }
    public int getWheelRadius() { return wheelRadius; }
    public int getTapeLevel() { return tapeLevel; }
    public int getTapeOffset() { return tapeOffset; }
    public int getProgress() { return progress; }
    public boolean getFlipped() { return flipped; }
    public int getMaxTime() { return maxTime; }
    public boolean getEjected() { return ejected; }
    public boolean isNew() { return false; }

    public void setType(byte type) { this.type = type; }
    public void setEjected(boolean ejected) { this.ejected = ejected;}
    public void setLabel(String value) { label = value; }
    public void setLength(short value) { length = value; }
    public void setDuration(int value) { duration = value; }
    public void setTapeType(TapeType value) { tapeType = value; }
    public void setModel(CassetteModel value) { model = value; }
    public void setTimeA(int value) { timeA = value; }
    public void setTimeB(int value) { timeB = value; }
    public void setHeight(int value) { height = value; }
    public void setOffsetY(int value) { offsetY = value; }
    public void setOffsetX(int value) { offsetX = value; }
    public void setBounds(Rect value) { bounds = value; }
    public void setPadding(int value) { padding = value; }
    public void setLabelBounds(Rect value) { labelBounds = value; }
    public void setLabelX(int value) { labelX = value; }
    public void setReelSpeed(int value) { reelSpeed = value; }
    public void setWheelRadius(int value) { wheelRadius = value; }
    public void setTapeLevel(int value) { tapeLevel = value; }
    public void setTapeOffset(int value) { tapeOffset = value; }
    public void setProgress(int value) { progress = value; }
    public void setFlipped(boolean value) { flipped = value; }
    public void setMaxTime(int value) { maxTime = value; }
    public void setWidth(int value) { width = value; }
    public void setLayeredReels(boolean value) { layeredReels = value; }
}
