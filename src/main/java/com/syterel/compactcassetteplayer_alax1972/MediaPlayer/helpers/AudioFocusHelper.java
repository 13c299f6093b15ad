/*
 * Bridges AudioManager focus callbacks to an AudioFocusListener: requestFocus and abandonFocus
 * wrap the AudioManager calls for the music stream, and each focus change arrives either as a
 * gained-focus call or as a duck change.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.helpers;

import android.content.Context;
import android.media.AudioManager;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.AudioFocusListener;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestFocus() {
        // True only when AudioManager reports the request granted.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent and transient loss both report a duck change of false, only the can-duck loss
        // reports true, and other values such as transient gains are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onGainedFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onDuckChange(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onDuckChange(true);
                break;
        }
    }
}
