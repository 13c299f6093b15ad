package com.syterel.compactcassetteplayer_alax1972;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** The host's audio capture: the capture size range that a phone's Visualizer reports, beside Robolectric's own shadow. */
@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Minimum and then maximum capture size, in the order Visualizer.getCaptureSizeRange()
        // returns them.
        return new int[]{128, 1024};
    }
}
