package com.syterel.compactcassetteplayer_alax1972.ui;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Queue.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;

public interface PlayerControl extends Lifecycle {

    void setQueue(PlaybackState queue);

    PlaybackState getQueue();

    void setFilter(CassetteInfo filter);

    void setSortOrder(VuMeterType order);

    void pause();

    void next();

    void setCurrentSong(SongInfo song);

    SongInfo getCurrentSong();

    void appendToQueue(PlaybackState queue);

    void seekTo(int playbackPosition);

    void setVolume(int value);
}
