/*
 * Turns player commands into explicit Intents aimed at MediaPlayerService and delivers them with
 * startService. Each method sets an action string, adds any extras, and returns without waiting.
 * Its effect is left to whatever the service does when the Intent arrives. Every method needs App
 * to be initialized, because the Intent is built with App.getAppContext() and started with
 * App.getInstance().
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.Intent;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.MediaPlayerService;

public class PlayerCommands {
    /**
     * The float goes into the extra unchanged; there is no range check or clamping here.
     */
    public static void setVolume(float value) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.SET_VOLUME");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_VOLUME", value);
        App.getInstance().startService(intent);
    }

    /**
     * The position is sent as an int with no bounds check, so any range rules rest with the
     * service.
     */
    public static void seekTo(int value) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.SEEK_TO");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_POSITION", value);
        App.getInstance().startService(intent);
    }

    /**
     * orderId and musicId travel as two separate extras, an int and a long, in the same Intent.
     */
    public static void chooseTrackById(int orderId, long musicId) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.CHOOSE_TRACK");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_ORDER_ID", orderId);
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", musicId);
        App.getInstance().startService(intent);
    }

    public static void chooseTrack(SongInfo songInfo) {
        // The song's index becomes orderId and its position becomes the music id. A null songInfo
        // throws NullPointerException before any Intent is built.
        chooseTrackById(songInfo.getIndex(), songInfo.getPosition());
    }

    /**
     * Sends the bare action with no extras, so the service finds KEY_DO_NOT_NOTIFY absent rather
     * than false.
     */
    public static void sendAction(String action) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction(action);
        App.getInstance().startService(intent);
    }

    public static void sendActionSilently(String action, boolean doNotNotify) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        // Unlike sendAction, this always adds the KEY_DO_NOT_NOTIFY flag, even when doNotNotify is
        // false.
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_DO_NOT_NOTIFY", doNotNotify);
        intent.setAction(action);
        App.getInstance().startService(intent);
    }

    public static void setShuffle(boolean value) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.SET_SHUFFLE");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SHUFFLE", value);
        App.getInstance().startService(intent);
    }

    public static void setContinuous(boolean value) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.SET_CONTINUOUS");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_CONTINUOUS", value);
        App.getInstance().startService(intent);
    }

    public static void setVolumeMute(boolean value) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_alax1972.SET_VOLUME_MUTE");
        intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_VOLUME_MUTE", value);
        App.getInstance().startService(intent);
    }
}
