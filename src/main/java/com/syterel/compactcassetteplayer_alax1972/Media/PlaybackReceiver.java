/*
 * Receives the playback service's broadcasts and passes each one on to whichever UI objects
 * AppState currently holds, skipping any that are null. A state broadcast is first recorded in
 * PlaybackBroadcasts. When that state reports that no track is assigned, the last track and
 * position saved in Settings are restored through PlayerCommands. Any exception thrown while
 * handling a broadcast is caught and shown through ErrorReporter, so onReceive does not throw.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

final class PlaybackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String actionName = intent.getAction();
            // A null action throws here and is handled by the catch below like any other failure.
            if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_STATE")) {
                PlaybackState state = (PlaybackState) intent.getSerializableExtra(
                        "com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_STATE");
                PlaybackBroadcasts.setCurrentState(state);

                // The restore runs on every NotAssigned broadcast and happens before the
                // controller is told of the new state.
                if (state == PlaybackState.NotAssigned) {
                    // no track assigned yet: restore the last saved track and position
                    int orderId = Settings.getTrackOrderId();
                    long musicId = Settings.getTrackMusicId();
                    // -1 in either setting means nothing was saved, so no track is chosen.
                    if (orderId != -1 && musicId != -1) {
                        PlayerCommands.chooseTrackById(orderId, musicId);
                        int pos = Settings.getTrackPosition();
                        // Only a positive saved position triggers a seek.
                        if (pos > 0) PlayerCommands.seekTo(pos);
                    }
                }

                if (AppState.getPlaybackController() != null) {
                    AppState.getPlaybackController().onServiceStateChanged(state);
                }
            } else if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_SESSION_ID")) {
                // A missing extra yields -1, which is still passed on to both listeners.
                int sessionId = intent.getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_SESSION_ID", -1);
                if (AppState.getPlaybackController() != null) {
                    AppState.getPlaybackController().onSessionIdChanged(sessionId);
                }

                if (AppState.getVolumeFragment() != null) {
                    AppState.getVolumeFragment().onEqualizerChanged(sessionId);
                }
            } else if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_INFO")) {
                SongInfo songInfo = intent.getParcelableExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_INFO");
                // A broadcast without a track extra is ignored entirely.
                if (songInfo != null) {
                    if (AppState.getPlaybackController() != null) {
                        AppState.getPlaybackController().onTrackInfoChanged(songInfo);
                    }
                    if (AppState.getPlaylistFragment() != null) {
                        AppState.getPlaylistFragment().selectSong(songInfo);
                    }
                }
            } else if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_POSITION")) {
                int position = intent.getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_POSITION", 0);
                // Negative positions are dropped; a missing extra gives 0, which is still
                // forwarded.
                if (position >= 0) {
                    if (AppState.getPlaybackController() != null) {
                        AppState.getPlaybackController().onTrackPositionChanged(position);
                    }
                }
            } else if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.PLAYLIST_ADDED")) {
            } else if (actionName.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.PLAYLIST_LOADED")) {
            }
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }
}
