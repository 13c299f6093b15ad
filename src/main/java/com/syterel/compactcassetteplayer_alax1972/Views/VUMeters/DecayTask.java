/*
 * Runnable that copies a VUMeter's last left and right levels into its smoothed fields and then
 * requests a redraw; any exception is logged under the tag "VUMeter" instead of escaping.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.util.Log;

class DecayTask implements Runnable {
    final VUMeter meter;

    DecayTask(VUMeter meter) {
        this.meter = meter;
    }

    @Override
    public void run() {
        try {
            meter.smoothedLeft = meter.lastLeft;
            meter.smoothedRight = meter.lastRight;
            meter.invalidate();
        } catch (Exception ex) {
            Log.e("VUMeter", Log.getStackTraceString(ex));
        }
    }
}
