package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.label;
import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the headset's plug and button, and the system's "audio becoming noisy". */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    /**
     * Every broadcast is followed by a settle, so each assertion sees the receiver's work already
     * done.
     */
    private static void send(AppHost host, Intent intent) {
        AppHost.app().sendBroadcast(intent);
        host.settle();
    }

    /** Presses the headset's button {@code times} times in a row, then waits for the click counter. */
    private static void click(AppHost host, int times) {
        for (int i = 0; i < times; i++) {
            // A press is a down event and then an up event, each sent and settled on its own.
            send(host, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
            send(host, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        pass(host, 1000);
    }

    @Test
    public void unplugPausesPlugPlaysAndOneTwoThreeClicksToggleSkipAndGoBack() throws Exception {
        AppHost host = PlaybackTest.hostWithTapes();
        ShowcaseActivity activity = host.start();
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());

        send(host, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        // A second "noisy" broadcast while paused leaves playback paused, because it pauses rather
        // than toggles.
        send(host, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());

        // the plug's state as it was when the receiver was registered is no plugging in
        Thread.sleep(600);
        send(host, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        // Plugging in (state 1) resumes playback, while unplugging while paused changes nothing.
        send(host, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());

        click(host, 1);
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        click(host, 1);
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        // Pausing and resuming by click keeps the same track.
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));

        // Two clicks skip forward and keep playing. Three clicks go back one track.
        click(host, 2);
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        click(host, 2);
        assertEquals("China Girl", label(activity, R.id.labelTrack));
        click(host, 3);
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertTrue(host.errors.isEmpty());
    }
}
