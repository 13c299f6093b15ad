/*
 * Handles the positive button of a rate-us dialog by asking the showcase activity to open the
 * store page. The app is marked as rated only when that page actually opened.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.dialog.RateUsPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class PlayToggleListener implements RateUsPositiveListener {
    final ShowcaseActivity activity;

    public PlayToggleListener(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(View view) {
        try {
            // A false result leaves the rated flag untouched, and any exception is only reported.
            if (this.activity.openStorePage()) {
                Settings.setRated(true);
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }
}
