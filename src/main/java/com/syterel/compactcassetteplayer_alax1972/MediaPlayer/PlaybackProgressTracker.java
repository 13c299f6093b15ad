/*
 * Registers a content observer on a cursor queried from a URI and batches activity through one
 * delayed tick posted to a handler. start records the time of each event, increments a count and
 * posts IdleCheckRunnable only when none is pending, waiting the long delay the first time and the
 * short delay afterwards. stop unregisters and closes the cursor, cancels any pending tick and
 * marks the tracker inactive. The package-visible fields are there for the observer and runnable
 * classes, which receive this tracker.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class PlaybackProgressTracker
{
    private final long shortDelay;
    private final long longDelay;
    private final ContentObserver observer;
    private final Cursor cursor;
    Handler handler;
    boolean active, scheduled;
    int count;
    long lastTime;
    final PlayerCallbacks listener;
    final Runnable tickRunnable;

    public PlaybackProgressTracker(Cursor cursor, PlayerCallbacks listener)
    {
        this.shortDelay = 5000L;
       this.longDelay = 15000L;
       this.active = true;
        this.count = 0;
        this.lastTime = 0L;
       this.scheduled = false;
        this.handler = new Handler();
        this.tickRunnable = new IdleCheckRunnable(this);
       this.cursor = cursor;
       this.listener = listener;
        this.observer = new ProgressObserver(this);
        // A query that returns null leaves the tracker without an observer, but start and stop
        // still work.
        if (this.cursor != null)
        {
            this.cursor.registerContentObserver(this.observer);
        }
    }

    public static PlaybackProgressTracker create(ContentResolver cr, Uri uri, PlayerCallbacks listener)
    {
      // The projection selects every column.
      String[] projection = {"*"};
        Cursor cursor = cr.query(uri, projection, null, null, null);
        return new PlaybackProgressTracker(cursor, listener);
    }

    public void stop()
    {
        if (this.cursor != null) {
           this.cursor.unregisterContentObserver(this.observer);
           this.cursor.close();
        }
       this.cancelPending();
       this.active = false;
    }

    private void cancelPending()
    {
        if (this.scheduled && this.handler != null) {
           this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    // The first event waits the long delay, later ones the short delay.
    public void start()
    {
        try {
           this.lastTime = System.currentTimeMillis();
           this.count++;
            if (!this.scheduled)
            {
               this.scheduled = true;
               // Example: the first call has count 1 and waits 15000 ms; if the tick has cleared
               // scheduled, the next call has count 2 and waits 5000 ms.
               this.handler.postDelayed(this.tickRunnable, this.count == 1 ? this.longDelay : this.shortDelay);
            }
        }
        catch (Exception ex)
        {
            ErrorReporter.report(ex);
        }
    }


}
