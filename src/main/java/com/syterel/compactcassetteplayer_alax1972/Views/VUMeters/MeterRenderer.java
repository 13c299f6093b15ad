/*
 * Drawing strategy for one meter style, which is configured with a context and type and then given
 * dimensions and a scale.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.content.Context;
import android.graphics.Canvas;

import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

public interface MeterRenderer extends Refreshable {

    void prepare();

    void setDimensions(int width, int height, double scale);

    void setup(Context context, VuMeterType type);

    /**
     * Levels come from the provider on every call, so a renderer draws whatever values it holds at
     * that moment; enabled lets it draw an inactive state.
     */
    void draw(Canvas canvas, LevelProvider levels, boolean enabled);
}
