/*
 * Animation tick for CassetteView: while the reels are not stopped and the view is not paused, it
 * redraws the view and reposts itself after the animation-quality interval.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import com.syterel.compactcassetteplayer_alax1972.Playback.TransportCommand;
import com.syterel.compactcassetteplayer_alax1972.util.QualityParams;

class ReelTicker implements Runnable {
    final CassetteView view;

    ReelTicker(CassetteView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Clearing pending posts first keeps at most one tick queued.
        view.handler.removeCallbacks(this);

        if (view.reelState != TransportCommand.Stop && !view.paused) {
            view.invalidate();

            int frameDelay = QualityParams.getQualityInterval(view.animationQuality);
            // A non-positive interval ends the loop after this redraw.
            if (frameDelay > 0)
                view.handler.postDelayed(this, frameDelay);
        }
    }
}
