/*
 * When the user confirms the dialog, this listener empties the shared playback queue and then
 * redraws the playlist fragment. Any exception goes to the error reporter so it does not escape
 * the click handler.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class ClearPlaylistConfirm implements MessageBoxPositiveListener {
    final PlaylistFragment fragment;

    ClearPlaylistConfirm(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(View which) {
        try {
            Playlist playlist = PlaybackQueue.getQueue();
            // If there is no queue, clearing is skipped, but the fragment is still refreshed.
            if (playlist != null)
                playlist.clear();

            fragment.refresh();
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }
}
