/*
 * Publishes player service events to the rest of the app through LocalBroadcastManager, which
 * delivers only within this process. The events are track position, current track info, playback
 * state and audio session id. Each method builds an intent with its own action string and one
 * extra under a matching key, so receivers must register for that action and read that same key.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;

public class PlayerBroadcasts {
    public static void sendTrackPosition(MediaPlayerService service, int position) {
        Intent intent = new Intent("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_POSITION");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_POSITION", position);
        // The service itself serves as the context. Sending is asynchronous, so receivers run
        // later on the main thread rather than inside this call.
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendTrackInfo(MediaPlayerService service, SongInfo info) {
        Intent intent = new Intent("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_INFO");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_INFO", info);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendServiceState(MediaPlayerService service, PlaybackState state) {
        Intent intent = new Intent("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_STATE");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_STATE", state);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendSessionId(MediaPlayerService service, int sessionId) {
        Intent intent = new Intent("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_SESSION_ID");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_SESSION_ID", sessionId);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
