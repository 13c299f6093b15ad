/*
 * Callbacks for audio focus changes: whether ducking is allowed, and focus regained.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

public interface AudioFocusListener
{

    public abstract void onDuckChange(boolean canDuck);

    public abstract void onGainedFocus();
}
