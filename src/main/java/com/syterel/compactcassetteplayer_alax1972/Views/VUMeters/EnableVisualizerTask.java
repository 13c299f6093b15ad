/*
 * Runnable that, when run, calls startVisualizer on the VuMeterView it was created with.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

class EnableVisualizerTask
        implements Runnable {
    final VuMeterView view;

    EnableVisualizerTask(VuMeterView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        view.startVisualizer();
    }
}
