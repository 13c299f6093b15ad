package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class PlaylistSelectClickListener implements MessageBoxPositiveListener {
    final PlaylistSelectActivity activity;
    final int position;

    PlaylistSelectClickListener(PlaylistSelectActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPositiveClick(View view) {
        try {
            new PlaylistDatabase(this.activity.getApplicationContext()).deleteUserPlaylist(this.position);
            this.activity.loadPlaylists();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }
}
