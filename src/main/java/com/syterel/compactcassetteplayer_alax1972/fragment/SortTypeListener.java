/*
 * This listener turns the selected list position into a sort mode and saves it as the user's
 * sorting setting. It then starts a sort task for the fragment, and any exception goes to the
 * error reporter.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Playback.SortMode;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class SortTypeListener implements ItemClickListener {
    final PlaylistFragment fragment;

    SortTypeListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View which, int item) {
        try {
            // List positions follow the order in which SortMode's constants are declared, so item
            // 0 picks the first constant. An out-of-range item, such as -1, saves nothing and
            // starts no task.
            if (item >= 0 && item < SortMode.values().length) {
                SortMode sort = SortMode.values()[item];
                UserSettings.setSortingType(sort);

                SortPlaylistTask task = new SortPlaylistTask(fragment);
                task.execute(sort);
            }
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }
}
