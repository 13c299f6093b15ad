/*
 * Handles the positive button of a confirmation box by deleting the user playlist with the stored
 * id and then reloading the activity's playlist list. If the delete throws, the error is reported
 * and the list is not reloaded.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class PlaylistSelectClickListener implements MessageBoxPositiveListener {
    final PlaylistSelectActivity activity;
    final int playlistId;

    PlaylistSelectClickListener(PlaylistSelectActivity activity, int playlistId) {
        this.activity = activity;
        this.playlistId = playlistId;
    }

    @Override
    public void onPositiveClick(View view) {
        try {
            new PlaylistDatabase(this.activity.getApplicationContext()).deleteUserPlaylist(this.playlistId);
            // Reloading after the delete is what removes the deleted entry from the shown list.
            this.activity.loadPlaylists();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }
}
