/*
 * Maps a meter style and screen orientation to a concrete MeterRenderer and runs its setup before
 * handing it back. Each style family has two implementations, one for the horizontal layout and
 * one from the boombox package for every other orientation. Several styles share one class, so the
 * requested type is passed to setup to let that class choose its look.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.content.Context;

import com.syterel.compactcassetteplayer_alax1972.Playback.Orientation;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led.AnalogMeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led.BoomboxVuMeter;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led.Ctf600Meter;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led.Ddvr77Meter;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led.LedVuMeter;

public class RendererFactory {
    public static MeterRenderer create(Context context,
                                       VuMeterType type, Orientation orientation) {
        // Stays null for any type without a case below, so callers can receive null.
        MeterRenderer renderer = null;

        // Switching on a null type throws NullPointerException before any renderer is built.
        switch (type) {
            case AnalogWhite:
            case AnalogDark:
            case AnalogBlue:
            case AnalogM508: {
                // Only Horizontal chooses the first class; Vertical or a null orientation falls
                // through to the boombox variant.
                if (orientation == Orientation.Horizontal)
                    renderer = new AnalogMeterRenderer();
                else
                    renderer = new com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox.AnalogVuMeter();
                // Setup runs right after construction, so the caller gets a renderer already bound
                // to its context and type.
                renderer.setup(context, type);
                break;
            }
            case LedBoombox: {
                if (orientation == Orientation.Horizontal)
                    renderer = new BoomboxVuMeter();
                else
                    renderer = new com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox.BoomboxVuMeter();
                renderer.setup(context, type);
                break;
            }
            // For example, LedGXF66 with a vertical orientation yields a boombox BarVuMeter set up
            // with LedGXF66, while LedGreen in the same orientation gets the same class set up
            // with LedGreen.
            case LedGreen:
            case LedGXF66: {
                if (orientation == Orientation.Horizontal)
                    renderer = new LedVuMeter();
                else
                    renderer = new com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox.BarVuMeter();
                renderer.setup(context, type);
                break;
            }
            case LedCTF600: {
                if (orientation == Orientation.Horizontal)
                    renderer = new Ctf600Meter();
                else
                    renderer = new com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox.CtfVuMeter();
                renderer.setup(context, type);
                break;
            }
            case LedDDVR77: {
                if (orientation == Orientation.Horizontal)
                    renderer = new Ddvr77Meter();
                else
                    renderer = new com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox.PointVuMeter();
                renderer.setup(context, type);
                break;
            }
        }

        // Either null or a renderer on which setup has already been called.
        return renderer;
    }
}
