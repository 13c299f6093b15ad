/*
 * Caches the current theme's colors in static fields so other code can read them without resolving
 * attributes. loadThemeColors fills all nine fields in one pass and must run with the active theme
 * before any field is read; until then each field is 0.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.syterel.compactcassetteplayer_alax1972.R;

public class ThemeColors
{
    public static int colorForeground;
    public static int colorBackground;
    public static int colorFontDetails;
    public static int colorFontDescription;
    public static int colorFontParagraph;
    public static int colorFontTabOff;
    public static int colorFontTabOn;
    public static int colorSelectedTrack;
    public static int tabColorSplitter;

    public static void loadThemeColors(Resources.Theme theme)
    {
        int[] attrs = new int[] {
                R.attr.attrColorForeground,
                R.attr.attrColorBackground,
                R.attr.attrColorFontDetails,
                R.attr.attrColorFontDescription,
                R.attr.attrColorFontParagraph,
                R.attr.attrColorFontTabOff,
                R.attr.attrColorFontTabOn,
                R.attr.attrColorSelectedTrack,
                R.attr.attrTabColorSplitter
        };

        TypedArray ta = theme.obtainStyledAttributes(attrs);
        // Each getColor index is the attribute's position in attrs, so adding or reordering an
        // attribute means changing both lists. An attribute the theme does not define yields the
        // default 0.
        colorForeground = ta.getColor(0, 0);
        colorBackground = ta.getColor(1, 0);
        colorFontDetails = ta.getColor(2, 0);
        colorFontDescription = ta.getColor(3, 0);
        colorFontParagraph = ta.getColor(4, 0);
        colorFontTabOff = ta.getColor(5, 0);
        colorFontTabOn = ta.getColor(6, 0);
        colorSelectedTrack = ta.getColor(7, 0);
        tabColorSplitter = ta.getColor(8, 0);
        // The TypedArray is released after the last read and must not be used afterwards.
        ta.recycle();
    }
}
