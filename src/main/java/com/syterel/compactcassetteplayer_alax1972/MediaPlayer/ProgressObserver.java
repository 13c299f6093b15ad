/*
 * Content observer that restarts the progress tracker whenever watched content changes, but only
 * while the tracker is marked active.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.database.ContentObserver;
import android.os.Handler;

class ProgressObserver extends ContentObserver
{
    final PlaybackProgressTracker tracker;
    
    public ProgressObserver(PlaybackProgressTracker tracker)
    {
        // A Handler made with no arguments binds to the constructing thread's Looper, so this must
        // be built on a thread that has one.
        super(new Handler());
        this.tracker = tracker;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        if(tracker.active)
            tracker.start();
    }
}
