/*
 * Applies a theme picked from a list dialog. The position selects a CassetteColor constant in
 * declaration order, which is saved through UserSettings.setTheme before App.recreateActivity is
 * called. Exceptions go to ErrorReporter.show2.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.SelectionListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class ThemeListener implements SelectionListener {
    final SettingsPage settings;

    ThemeListener(SettingsPage page) {
        this.settings = page;
    }

    @Override
    public void onItemSelected(View v, int position) {
        try {
            if (position >= 0 && position < CassetteColor.values().length) {
                UserSettings.setTheme(CassetteColor.values()[position]);
                // This runs only for a valid position and only after the setting has been saved.
                // An invalid position leaves both the theme and the activity untouched.
                App.recreateActivity();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
