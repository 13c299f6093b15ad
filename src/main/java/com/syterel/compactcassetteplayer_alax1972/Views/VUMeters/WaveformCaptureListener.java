/*
 * Turns each Visualizer waveform frame into meter levels on the VuMeterView it was built with. It
 * takes an RMS level from the first quarter of the samples, derives a right channel from the left
 * with random jitter, and stores a two-frame average that the view reads for drawing. After each
 * frame it requests a redraw and reposts the view's refreshTask while the view is enabled and
 * visible and its mode is not Disable.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.media.audiofx.Visualizer;

import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;

class WaveformCaptureListener
        implements Visualizer.OnDataCaptureListener {
    final VuMeterView view;

    WaveformCaptureListener(VuMeterView view) {
        super();
        this.view = view;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (waveform != null) {
            // Frames that arrive after disable or onHide are dropped without touching any level.
            if (view.enabled && !view.frozen) {
                int size = waveform.length;
                // Only the first quarter of the bytes is measured: a 1024-byte frame gives count
                // 256.
                int count = size >> 2;

                if (count > 0) {
                    int sum = 0;

                    for (int t = 0; t < count; t++) {
                        sum = (int) (sum + Math.pow(waveform[t], 2)); // sum of squares
                    }

                    // determine RMS average
                    view.leftLevel = (byte) ((int) Math.sqrt(sum / count) & 0x7F);

                    // If every measured sample is -100, sum / count is 10000, the root is 100 and
                    // the level becomes (127 - 100) * 2 = 54; a root of 50 gives 154, capped at
                    // 127, and a level of 0 is kept as is.
                    if (view.leftLevel > 0) {
                        // invert and scale the level
                        view.leftLevel = (byte) Math.min((127 - view.leftLevel) * 2,
                                127);
                    }

                    view.rightLevel = view.leftLevel;

                    // frameCounter runs 0, 1, 2, then is reset to 0 and incremented to 1 below, so
                    // after the first two jittered frames, copied and jittered frames alternate.
                    if (view.frameCounter >= 2) {
                    /* every third frame the right level stays equal
                        to the left one */
                        view.frameCounter = 0;
                    } else {
                        // jitter the right channel randomly around the left level
                        int diff = view.leftLevel >> 2;  // / 4

                        // With a left level of 54, diff is 13 and the offset is nextInt(13) - 6,
                        // so the right level falls between 48 and 60; left levels below 4 give
                        // diff 0 and leave right equal to left.
                        if (diff > 0) {
                            view.rightLevel =
                                    (byte) Math.min(view.leftLevel +
                                            view.random.nextInt(diff) - (diff >> 1), // /2
                                    127);
                        }
                    }

                    // set smoothed values that are sent to the drawing method
                    view.smoothedLeft =
                            (byte) ((view.previousLeft + view.leftLevel) >> 1);

                    // Starting from -127, a first level of 54 gives (-127 + 54) >> 1 = -37,
                    // because the shift rounds down.
                    view.previousLeft = view.leftLevel;
                    view.smoothedRight =
                            (byte) ((view.previousRight + view.rightLevel) >> 1);

                    view.previousRight = view.rightLevel;
                    view.invalidate();

                    // The repost keeps refreshTask running at refreshDelay for as long as frames
                    // keep arriving.
                    if (!view.frozen && view.enabled) {
                        // calls the refresh task again after a delay
                        if (view.mode != NoiseReduction.Disable)
                            view.handler.postDelayed(view.refreshTask, view.refreshDelay);
                    }

                    view.frameCounter++;
                }
            }
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
