/*
 * Runnable posted by AutoHideController's handler; when the delay runs out it hides the panels
 * through setPanelsVisible(false).
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

class HideRunnable implements Runnable {

    final AutoHideController controller;

    HideRunnable(AutoHideController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setPanelsVisible(false);
    }
}
