/*
 * Click listener the controller sets on the cassette view; each click flips the panels between
 * shown and hidden through toggle, which also starts or cancels auto-hide.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final AutoHideController controller;
    final FullscreenPlayerFragment fragment;

    ToggleClickListener(AutoHideController controller, FullscreenPlayerFragment fragment) {
        this.controller = controller;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        controller.toggle();
    }
}
