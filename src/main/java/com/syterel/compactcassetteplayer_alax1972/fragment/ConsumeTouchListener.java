/*
 * Touch listener that returns true for every event, so the view it is set on consumes each touch
 * and the event stops there.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final SettingsFragment settings;

    ConsumeTouchListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
