/*
 * Advances the music bar's shown position on a timer. Each run measures the wall-clock time since
 * bar.startTime and adds it to bar.startPosition, or adds or subtracts 30 times that amount while
 * winding. It then clamps the result, stores it in bar.position, invalidates the bar and reposts
 * bar.updateRunnable through bar.handler. A wind that reaches either end reposts nothing: it
 * reports Paused to the playback controller and sends a PAUSE action. A player state other than
 * Play or Rewind, or an exception, also ends the loop because nothing is reposted.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SeekBars;

import com.syterel.compactcassetteplayer_alax1972.AppLog;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.TransportCommand;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;

class ProgressRunnable implements Runnable
{
    final MusicBar bar;

    ProgressRunnable(MusicBar musicBar)
    {
        bar = musicBar;
    }

    @Override
    public void run()
    {
        try
        {
        	if (bar.playerState == TransportCommand.Play)
        	{
                // Elapsed real time is added at normal speed: startPosition 10000 and a start 2500
                // ms ago give 12500.
                bar.currentPosition = bar.startPosition + (System.currentTimeMillis() - bar.startTime);
                
                // The position is pinned at the end, but the loop keeps reposting while the state
                // stays Play.
                if (bar.currentPosition > bar.duration)
        			bar.currentPosition = bar.duration;
                
                bar.position = bar.currentPosition;
                bar.invalidate();
                // The next tick uses the normal tickDelay; winding ticks use fastTickDelay.
                bar.handler.postDelayed(bar.updateRunnable, bar.tickDelay);
                return;
        	}
        	else if (bar.playerState ==  TransportCommand.Rewind)
        	{
        		// Rewind covers both wind directions, and seekDirection picks which one.
        		if (bar.seekDirection == Direction.Forward)
        		{
        			// Winding runs at 30 times real time: 2000 ms elapsed from 60000 gives 120000.
        			bar.currentPosition = bar.startPosition + (System.currentTimeMillis() - bar.startTime) * 30L;
        			
        			if (bar.currentPosition >= bar.duration)
        			{
        				bar.position = bar.duration;
        				bar.invalidate();
        				
        				if(AppState.getPlaybackController() != null)
        					AppState.getPlaybackController().onServiceStateChanged(PlaybackState.Paused);
        					
        				// No repost follows, so the tick loop stops at the end of the track.
        				PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PAUSE");
        				return;
        			}
        			else
        			{
        				bar.position = bar.currentPosition;
        				bar.invalidate();
        				bar.handler.postDelayed(bar.updateRunnable, bar.fastTickDelay);
        			}
        			
        			return;
        		}
        		else
        		{
        			// Backward winding subtracts: 1000 ms elapsed from 20000 gives -10000, which
        			// the check below pins to 0.
        			bar.currentPosition = bar.startPosition - (System.currentTimeMillis() - bar.startTime) * 30L;
        			
        			if (bar.currentPosition <= 0L)
        			{
        				bar.position = 0L;
        				bar.invalidate();
        				if(AppState.getPlaybackController() != null)
        					AppState.getPlaybackController().onServiceStateChanged(PlaybackState.Paused);
        				
        				PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PAUSE");
        				return;
        			}
        			else
        			{
        				bar.position = bar.currentPosition;
        				bar.invalidate();
        				bar.handler.postDelayed(bar.updateRunnable, bar.fastTickDelay);
        			}
        			
        			return;
        		}
        	}
        }
        catch(Exception ex)
        {
        	// Nothing is reposted after an exception, so the progress loop stops here.
        	AppLog.logError("MusicBar", "Exception was thrown on Handler.Run", ex);
        	return;
        }		
    }
}
