/*
 * Slides the fullscreen player's panels in and out and hides them on their own after 4000 ms. The
 * panels start shown and a hide is posted at once; a click on the cassette view calls toggle,
 * HideRunnable hides them when the delay runs out, and ResetTouchListener restarts the countdown
 * on a touch. All paths meet in setPanelsVisible, which animates each view, starts or cancels the
 * countdown, and records the new state. The Handler is bound to the looper of the thread that
 * builds the controller, so build it on the UI thread.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.os.Handler;
import android.view.View;

/**
 * Shows and hides the player panels and hides them automatically after a delay.
 */
public class AutoHideController {

    final FullscreenPlayerFragment owner;

    private int shortAnimTime;
    private int mediumAnimTime;

    /**
     * Mirrors the last state given to setPanelsVisible; it starts true because the panels begin
     * shown, and toggle reads it.
     */
    private boolean visible;
    Handler handler;
    Runnable hideRunnable;
    View.OnTouchListener touchListener;

    public AutoHideController(FullscreenPlayerFragment owner, View cassetteView, View loPanel, View hiPanel) {
        this.owner = owner;
        this.handler = new Handler();
        this.hideRunnable = new HideRunnable(this);
        this.touchListener = new ResetTouchListener(this);
        this.visible = true;

        shortAnimTime = owner.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mediumAnimTime = owner.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        cassetteView.setOnClickListener(new ToggleClickListener(this, owner));

        // Hide the panels after a delay
        scheduleHide(4000);
    }

    /**
     * Removing the pending hide before posting keeps at most one hide queued, so each call
     * restarts the countdown from delay.
     */
    void scheduleHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    final void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    public void toggle() {
        setPanelsVisible(!visible);
    }

    /**
     * Heights and widths are read when this is called, so the hidden offsets follow the current
     * layout; a view not yet laid out reports 0 and does not move.
     */
    public void setPanelsVisible(boolean visible) {
        owner.loPanel.animate()
                .translationY(visible ? 0 : owner.loPanel.getHeight())
                .setDuration(visible ? shortAnimTime : mediumAnimTime);
        owner.vLabelLayout.animate()
                .translationX(visible ? 0 : -owner.vLabelLayout.getWidth())
                .setDuration(visible ? shortAnimTime : mediumAnimTime);
        owner.vLabelRigthLayout.animate()
                .translationX(visible ? 0 : owner.vLabelRigthLayout.getWidth())
                .setDuration(visible ? shortAnimTime : mediumAnimTime);
        owner.hiPanel.animate()
                .translationY(visible ? 0 : -owner.hiPanel.getHeight())
                .setDuration(visible ? mediumAnimTime : shortAnimTime)
                .setStartDelay(150);
        owner.maskView.animate()
                .alpha(visible ? 1 : 0)
                .setDuration(shortAnimTime);
        owner.cassetteView.animate()
                .scaleX(visible ? 0.85f : 1)
                .setDuration(mediumAnimTime);
        // animate() returns the same animator for a view, so scaleY joins the scaleX animation
        // above rather than replacing it.
        owner.cassetteView.animate()
                .scaleY(visible ? 0.85f : 1)
                .setDuration(mediumAnimTime);
        owner.menuButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        owner.selectButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The start delay stays on the shared animator, so passing 0 when hiding clears the 300 ms
        // left by the last show.
        owner.menuButton.animate()
                .scaleX(visible ? 1 : 0)
                .setDuration(shortAnimTime)
                .setStartDelay(visible ? 300 : 0);
        owner.menuButton.animate()
                .scaleY(visible ? 1 : 0)
                .setDuration(shortAnimTime)
                .setStartDelay(visible ? 300 : 0);
        owner.selectButton.animate()
                .scaleX(visible ? 1 : 0)
                .setDuration(shortAnimTime)
                .setStartDelay(visible ? 450 : 0);
        owner.selectButton.animate()
                .scaleY(visible ? 1 : 0)
                .setDuration(shortAnimTime)
                .setStartDelay(visible ? 450 : 0);

        // Showing restarts the 4000 ms countdown; hiding cancels it so HideRunnable does not run
        // again on panels already hidden.
        if (visible) {
            scheduleHide(4000);
        } else {
            cancelHide();
        }

        this.visible = visible;
    }
}
