package com.syterel.compactcassetteplayer_alax1972.ui;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;

public interface PlayerControl extends Lifecycle {

    void onServiceStateChanged(PlaybackState queue);

    PlaybackState getPlaybackState();

    void setCassette(CassetteInfo filter);

    void setMeterType(VuMeterType order);

    void pause();

    void resume();

    void next();

    void onTrackInfoChanged(SongInfo song);

    SongInfo getCurrentSong();

    void setStateBeforeSeek(PlaybackState queue);

    void onSessionIdChanged(int playbackPosition);

    void onTrackPositionChanged(int value);
}
