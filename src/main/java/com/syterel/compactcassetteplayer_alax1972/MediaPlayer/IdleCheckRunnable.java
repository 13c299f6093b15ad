/*
 * Polls for inactivity. If more than 15000 ms have passed since the tracker's last recorded time,
 * it reports an idle timeout, zeroes the count and clears the scheduled flag. Otherwise it posts
 * the tracker's tick runnable again in 5000 ms. For example, a gap of 12 s reschedules, while a
 * gap of 16 s times out.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

class IdleCheckRunnable implements Runnable
{
    final PlaybackProgressTracker tracker;
    
    IdleCheckRunnable(PlaybackProgressTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void run()
    {
        if(System.currentTimeMillis() - tracker.lastTime > 15000L)
        {
            tracker.listener.onIdleTimeout();
            tracker.count = 0;
            tracker.scheduled = false;
        } else
        {
            tracker.handler.postDelayed(tracker.tickRunnable, 5000L);
        }
    }
}
