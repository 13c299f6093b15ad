/*
 * Runs after button clicks have been counted, reading the receiver's shared static click count and
 * turning two or three clicks into a skip followed by a playback toggle. The read and the reset
 * happen inside one hold of the receiver's lock, and the finally block clears the receiver's
 * pending flag however the run ends.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;

class ClickCountRunnable
    implements Runnable
{
    final MusicIntentReceiver receiver;
    
    ClickCountRunnable(MusicIntentReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        try
        {
        	// Other code that locks the same object sees either the old count or zero, never a
        	// half-handled state.
        	synchronized (receiver.lock)
            {
                // Double click skips forward, triple click skips back; both then toggle playback
                int clickCount = MusicIntentReceiver.clickCount;
                if (clickCount == 2)
                {
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.NEXT");
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.TOGGLE_PLAYBACK");
                }
                else if(clickCount == 3)
                {
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PREV");
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.TOGGLE_PLAYBACK");
                }
            
            	
                // Any other count, such as 1 or 4, sends nothing but is still reset here.
                MusicIntentReceiver.clickCount = 0;
                return;
            }
        }
        catch(Exception exception)
        {
            Log.e("MusicIntentReceiver", Log.getStackTraceString(exception));
        }
        finally
        {
            // Runs after the return inside the lock and after a caught exception, so the pending
            // flag is cleared on every exit.
            receiver.clickPending = false;
        }
    }
}
