/*
 * Handles a pick from a list dialog by taking the NoiseReduction constant at the chosen position,
 * in declaration order, and saving it through UserSettings.setAnimationQuality. Any exception is
 * passed to ErrorReporter.show2.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.SelectionListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class AnimationQualityListener implements SelectionListener {
    final SettingsPage settings;

    AnimationQualityListener(SettingsPage page){
        this.settings = page;
    }

    @Override
    public void onItemSelected(View v, int position) {
        try {
            // Negative or too-large positions are ignored, so the stored setting stays as it was.
            if (position >= 0 && position < NoiseReduction.values().length)
                UserSettings.setAnimationQuality(NoiseReduction.values()[position]);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
