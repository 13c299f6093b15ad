package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.database.ContentObserver;
import android.os.Handler;

class ProgressObserver extends ContentObserver
{
    final PlaybackProgressTracker tracker;
    
    public ProgressObserver(PlaybackProgressTracker playbackprogresstracker)
    {
        super(new Handler());
        tracker = playbackprogresstracker;
    }

    @Override
    public void onChange(boolean flag)
    {
        if(tracker.active)
            tracker.start();
    }
}
