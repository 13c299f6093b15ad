/*
 * Runnable that tells its VUMeter to resume the visualizer when it is executed.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

class ResumeTask implements Runnable {
    final VUMeter meter;

    ResumeTask(VUMeter meter) {
        this.meter = meter;
    }

    @Override
    public void run() {
        meter.resumeVisualizer();
    }
}
