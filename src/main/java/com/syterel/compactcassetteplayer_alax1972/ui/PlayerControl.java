/*
 * Contract for a player component that the playback side drives. It receives playback state, the
 * current track, the session id and the track position. It exposes pause, resume and next, can
 * record the state from before a seek, and takes a cassette and meter type to display.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;

public interface PlayerControl extends Lifecycle {

    void onServiceStateChanged(PlaybackState state);

    PlaybackState getPlaybackState();

    void setCassette(CassetteInfo cassette);

    void setMeterType(VuMeterType meterType);

    void pause();

    void resume();

    void next();

    void onTrackInfoChanged(SongInfo song);

    SongInfo getCurrentSong();

    void setStateBeforeSeek(PlaybackState state);

    void onSessionIdChanged(int sessionId);

    void onTrackPositionChanged(int value);
}
