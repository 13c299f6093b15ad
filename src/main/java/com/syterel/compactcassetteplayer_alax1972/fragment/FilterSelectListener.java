/*
 * Turns a position chosen in a selection list into the TitleFormat constant with that ordinal,
 * saves it through UserSettings, then pauses the playback controller if one exists; any exception
 * is handed to ErrorReporter.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.TitleFormat;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.SelectionListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class FilterSelectListener
implements SelectionListener {
    final SettingsPage host;

    FilterSelectListener(SettingsPage settingsPage) {
        this.host = settingsPage;
    }

    @Override
    public void onItemSelected(View view, int position) {
        try {
            // Positions outside the enum's ordinal range, such as -1 or values().length, are
            // ignored, so nothing is saved and playback is not paused.
            if (position >= 0 && position < TitleFormat.values().length) {
                UserSettings.setLabelWriting(TitleFormat.values()[position]);
                if (AppState.getPlaybackController() != null) {
                    AppState.getPlaybackController().pause();
                }
            }
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }
}
