/*
 * On any touch, restarts the controller's 4000 ms hide countdown and returns false, so the view
 * still handles the event normally.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.MotionEvent;
import android.view.View;

class ResetTouchListener implements View.OnTouchListener {

    final AutoHideController controller;

    ResetTouchListener(AutoHideController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.scheduleHide(4000);
        return false;
    }
}
