/*
 * Holds one saved list scroll position: the list type, the first visible item and that item's
 * pixel offset, with shared -1 defaults.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

public class ScrollState {
    public static int defaultType;
    public static int defaultPosition;
    public static int defaultOffset;

    static {
        // -1 for type and position means unset. ListScrollHelper saves full lists under type -1
        // and refuses to restore negative positions.
        defaultType = -1;
        defaultPosition = -1;
        defaultOffset = -1;
    }

    public int listType;
    public int position;
    public int offset;

    public ScrollState(int type, int position, int offset) {
        // The defaults are overwritten by the arguments right away, so a constructed state always
        // holds exactly what was passed in.
        this.listType = defaultType;
        this.position = defaultPosition;
        this.offset = defaultOffset;
        this.listType = type;
        this.position = position;
        this.offset = offset;
    }
}
