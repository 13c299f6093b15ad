/*
 * Runs when the user confirms a message box. It resets UserSettings to defaults, then pushes the
 * new values back into the SettingsPage: keep-screen-on, the playback state and the preference
 * widgets, with a short toast in between. Any exception is reported rather than thrown.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class ResetSettingsListener implements MessageBoxPositiveListener {
    final Context context;
    final SettingsPage settings;

    ResetSettingsListener(SettingsPage page, Context context){
        this.settings = page;
        this.context = context;
    }

    @Override
    public void onPositiveClick(View v) {
        try {
            UserSettings.resetToDefaults();
            // This is read after resetToDefaults, so the page gets the default value and not the
            // one in effect before the reset.
            settings.setKeepScreenOn(UserSettings.isKeepScreenOn());
            settings.refreshPlaybackState();
            Toast.makeText(this.context, settings.getString(R.string.pref_reset_to_defaults_done), Toast.LENGTH_SHORT).show();
            settings.syncPreferenceStates();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
