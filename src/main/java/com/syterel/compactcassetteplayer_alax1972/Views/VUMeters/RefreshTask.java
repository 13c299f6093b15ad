/*
 * Runnable that redraws the VU meter view: it copies previousLeft and previousRight into the
 * smoothed values and invalidates the view, logging any exception under the view's tag instead of
 * letting it propagate.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.util.Log;

class RefreshTask
        implements Runnable {
    final VuMeterView view;

    RefreshTask(VuMeterView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // sets and draws even if there are no new updates
            view.smoothedLeft = view.previousLeft;
            view.smoothedRight = view.previousRight;
            view.invalidate();
        } catch (Exception e) {
            Log.e(VuMeterView.TAG, Log.getStackTraceString(e));
        }
    }
}
