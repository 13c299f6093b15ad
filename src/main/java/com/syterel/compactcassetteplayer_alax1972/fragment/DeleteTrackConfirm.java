/*
 * When the user confirms, this listener removes one track from the shared playback queue and then
 * refreshes the playlist fragment. A failure in either step goes to the error reporter.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxPositiveListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class DeleteTrackConfirm implements MessageBoxPositiveListener {
    final PlaylistFragment fragment;
    /**
     * The track is fixed when the listener is built, so a click removes exactly this track.
     */
    final SongInfo track;

    DeleteTrackConfirm(PlaylistFragment fragment, SongInfo track) {
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public void onPositiveClick(View which) {
        try {
            PlaybackQueue.removeFromQueue(track);
            fragment.refresh();
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }
}
