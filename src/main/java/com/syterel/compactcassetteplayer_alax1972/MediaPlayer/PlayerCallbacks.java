/*
 * Single-method callback interface; implementers handle the onIdleTimeout notification.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

public interface PlayerCallbacks
{

    public abstract void onIdleTimeout();
}
