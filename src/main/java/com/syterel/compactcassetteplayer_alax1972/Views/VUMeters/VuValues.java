/*
 * LevelProvider holding one fixed left and right level set at construction; nothing changes them
 * afterwards, so refresh has nothing to do.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

public class VuValues
        implements LevelProvider {
    private byte left;
    private byte right;

    public VuValues(byte left, byte right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public byte getLeftLevel() {
        return left;
    }

    @Override
    public byte getRightLevel() {
        return right;
    }

    @Override
    public void refresh() {
    }
}
