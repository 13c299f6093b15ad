/*
 * Turns system broadcasts into player commands sent through PlayerCommands. Noisy audio pauses
 * playback when auto-pause is on, a headset plug-in starts playback when auto-play is on, and
 * media-button key-downs map to stop, next, previous, play and pause. Play-pause and headset-hook
 * presses go through a click counter: a press with the count at zero toggles playback at once, and
 * each press posts ClickCountRunnable 850 ms later. The timestamps and count are static, so they
 * carry over between receiver instances.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

public class MusicIntentReceiver extends BroadcastReceiver {
    /**
     * Set by markHeadsetEvent; a plug event within 500 ms of it is ignored.
     */
    private static long lastHeadsetTime = 0;
    private static long lastMediaButtonTime = 0;
    static int clickCount = 0;
    boolean clickPending;
    private final Runnable clickRunnable;
    private Handler handler;
    final Object lock;

    public MusicIntentReceiver()
    {
        this.lock = new Object();
       this.clickPending = false;
       this.handler = new Handler();
        this.clickRunnable = new ClickCountRunnable(this);
    }

    // The first press toggles playback; repeated presses are counted for the delayed click handler.
    private void handleMediaButtonClick() {
        synchronized (this.lock) {
            if (clickCount == 0) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.TOGGLE_PLAYBACK");
            } else if (System.currentTimeMillis() - lastMediaButtonTime >= 850.0 * (0.5 + (clickCount / 2))) {
                if (this.clickPending) {
                    this.handler.removeCallbacks(this.clickRunnable);
                }
               clickCount = 0;
            }
            lastMediaButtonTime = System.currentTimeMillis();
           clickCount++;
           // The delayed run fires 850 ms after this press and receives the count built up so far.
           this.handler.postDelayed(this.clickRunnable, 850L);
           this.clickPending = true;
        }
    }

    public void markHeadsetEvent() {
        lastHeadsetTime = System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
            if (UserSettings.isAutoPause()) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PAUSE_BECOMING_NOISY");
            }
        } else if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            // A missing state extra gives -1, which is treated the same as unplugged.
            int state = intent.getIntExtra("state", -1);
            boolean isHeadsetPluggedIn = state == 1;
            if (isHeadsetPluggedIn && UserSettings.isAutoPlay() && System.currentTimeMillis() - lastHeadsetTime > 500) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.HEADSET_PLUGGED");
            }
        } else if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
            // Only key-down events act, so one physical press does not produce two commands.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        handleMediaButtonClick();
                        return;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.STOP");
                        return;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.NEXT");
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PREV");
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAY");
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PAUSE");
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
