/*
 * Turns Visualizer callbacks into levels on the shared VUMeter. FFT bytes are stored as they
 * arrive. Each waveform frame is reduced to a root-mean-square level, which is inverted, jittered
 * for the right channel and averaged with the previous frame. The result is written into the
 * meter's fields before it redraws and schedules its decay task.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.media.audiofx.Visualizer;

import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;

class CaptureListener implements Visualizer.OnDataCaptureListener {
    final VUMeter meter;

    CaptureListener(VUMeter meter) {
        this.meter = meter;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        meter.fftData = fft;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

        if (waveform == null || !meter.enabled || meter.frozen)
            return;

        // use the first quarter of the waveform.
        int skip = (waveform.length >> 2);
        // Waveforms shorter than four bytes give a skip of 0 and are ignored, which also keeps the
        // division below from dividing by zero.
        if (skip <= 0) return;

        // calculate the mean square.
        int average = 0;
        for (int index = 0; index < skip; index++) {
            average += Math.pow(waveform[index], 2);
        }
        average /= skip;

        meter.levelLeft = (byte) (((int) Math.sqrt(average)) & 0x7f);
        // If not silent, invert and double the level
        if (meter.levelLeft > 0) {
            // For example an RMS of 100 gives (127 - 100) * 2 = 54, while an RMS of 60 gives 134,
            // which is clamped to 127.
            meter.levelLeft = (byte) Math.min(((127 - meter.levelLeft) * 0x02), 127);
        }

        meter.levelRight = meter.levelLeft;

        // add random jitter to the right channel on two of three frames
        if (meter.frameCount >= 2) {
            // On a frame where frameCount has reached 2, the right channel keeps the left level;
            // the counter restarts here and is then incremented at the end.
            meter.frameCount = 0;
        } else {
            // Jitter is a quarter of the level: at 80 it is 20, so the right channel becomes 80 +
            // (0 to 19) - 10, that is 70 to 89.
            int jitter = (meter.levelLeft >> 2);

            if (jitter > 0) {
                meter.levelRight =
                        (byte) Math.min((meter.levelLeft + meter.random.nextInt(jitter)) - (jitter >> 1), 127);
            }
        }

        // Each shown value is the mean of this frame and the previous one, so 40 followed by 80
        // shows 60.
        meter.smoothedLeft = (byte) ((meter.lastLeft + meter.levelLeft) >> 1);
        meter.lastLeft = meter.levelLeft;

        meter.smoothedRight = (byte) ((meter.lastRight + meter.levelRight) >> 1);
        meter.lastRight = meter.levelRight;

        meter.invalidate();

        if (!meter.frozen && meter.enabled && meter.mode != NoiseReduction.Disable) {
            meter.handler.postDelayed(meter.decayTask, meter.refreshDelay);
        }

        meter.frameCount++;
    }
}
