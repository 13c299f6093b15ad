/*
 * Keeps the last known playback state in a static field and subscribes one PlaybackReceiver to
 * five in-app broadcast actions through LocalBroadcastManager. setCurrentState only stores the
 * value it is given, so getCurrentState returns whatever a caller last set. Call register before
 * any broadcasts are expected and unregister to stop delivery.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;

public class PlaybackBroadcasts {

    /**
     * Starts as null, so getCurrentState returns null until setCurrentState has been called at
     * least once.
     */
    private static PlaybackState currentState;

    public static PlaybackState getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(PlaybackState state) {
        currentState = state;
    }

    private static BroadcastReceiver receiver;
    /**
     * Kept so unregister goes to the same LocalBroadcastManager instance that register used.
     */
    private static Context appContext;

    public static void register() {
        appContext = App.getAppContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_STATE");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_SESSION_ID");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_INFO");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_POSITION");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.PLAYLIST_LOADED");

        receiver = createReceiver();

        // LocalBroadcastManager delivers only broadcasts sent through it within this app process,
        // so the five actions must be sent that way to reach the receiver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }

    public static void unregister() {
        // Calling unregister before register is a no-op; both fields are then cleared, so a
        // repeated unregister also does nothing.
        if (appContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
        }

        receiver = null;
        appContext = null;
    }

    private static BroadcastReceiver createReceiver() {
        return new PlaybackReceiver();
    }
}
