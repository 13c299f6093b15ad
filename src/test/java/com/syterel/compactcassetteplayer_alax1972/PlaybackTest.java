package com.syterel.compactcassetteplayer_alax1972;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.MusicBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the player keys, the music bar and the service's broadcasts, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** The media players the app creates (the song player, then the rewind sound player). */
    static final List<MediaPlayer> players = new ArrayList<>();

    /** Three songs of our own; the first start queues them by title. */
    static AppHost hostWithTapes() {
        // The list is cleared before the listener is set, so index 0 is this host's song player
        // and index 1 its rewind sound player.
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppHost host = new AppHost();
        // The titles sort A, B, C, so the queue order is known: Ashes to Ashes, Boys Keep
        // Swinging, China Girl.
        addSong(host, "Ashes to Ashes", "Scary Monsters", 263000);
        addSong(host, "Boys Keep Swinging", "Lodger", 197000);
        addSong(host, "China Girl", "Let's Dance", 332000);
        return host;
    }

    static void addSong(AppHost host, String title, String album, int ms) {
        host.media.addSong(title, "David Bowie", album, ms, "/sdcard/Music/bowie/" + title + ".mp3");
    }

    static String label(ShowcaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, float x) {
        // The touch is at the view's vertical middle, so only x matters. Down time and event time
        // are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    /** Runs the app's clock forward, as time passes on the phone. */
    static void pass(AppHost host, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.settle();
    }

    @Test
    public void keysPlayPauseSkipAndWindAndTheBarSeeksAndTheLabelsFollow() throws Exception {
        AppHost host = hostWithTapes();
        ShowcaseActivity activity = host.start();
        MusicBar bar = activity.findViewById(R.id.music_bar);
        View play = activity.findViewById(R.id.key_play);
        View fwd = activity.findViewById(R.id.key_fwd);
        View rwd = activity.findViewById(R.id.key_rwd);

        // the start shows the first tape, paused
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));
        assertEquals("David Bowie", label(activity, R.id.labelArtist));
        assertEquals(263000, bar.getDuration());

        play.performClick();
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        MediaPlayer song = players.get(0);
        assertTrue(song.isPlaying());
        // the bar's tick follows the clock (the bar reads the wall clock, the player the app's clock)
        Thread.sleep(1200);
        pass(host, 1000);
        assertEquals(1200, bar.getPosition(), 300);

        // a short press of fwd skips to the next tape, still playing; of rwd back again
        touch(fwd, MotionEvent.ACTION_DOWN, 1);
        touch(fwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertEquals("Lodger", label(activity, R.id.labelAlbum));
        assertEquals(197000, bar.getDuration());
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());

        // holding rwd at the start of the tape winds back to its end, which pauses; letting go plays on there
        touch(rwd, MotionEvent.ACTION_DOWN, 1);
        // 300 ms is past the 250 ms that start the winding.
        pass(host, 300);
        assertEquals(PlaybackState.Rewinding, PlaybackBroadcasts.getCurrentState());
        // After 500 ms in all, the wind has reached position 0, where it stops and pauses.
        pass(host, 200);
        assertEquals(0, bar.getPosition());
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        // Real time also passes while rwd is held, so the release ends a hold instead of counting
        // as a tap.
        Thread.sleep(500);
        touch(rwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));

        // A short rwd near the start of a tape goes back to the previous tape.
        touch(rwd, MotionEvent.ACTION_DOWN, 1);
        touch(rwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));
        // The same MediaPlayer plays the new tape; no new one is created.
        assertTrue(song.isPlaying());

        // touching the music bar in the middle seeks there
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        host.settle();
        // The middle of 263000 ms is 131500. The 15000 ms tolerance allows for the bar's ends and
        // rounding.
        assertEquals(131500, song.getCurrentPosition(), 15000);
        // rwd now restarts the tape (more than 10 s in) instead of going back
        touch(rwd, MotionEvent.ACTION_DOWN, 1);
        touch(rwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));
        assertEquals(0, song.getCurrentPosition(), 1000);

        // holding fwd winds the tape with the rewind sound, then plays on from where the bar stopped
        touch(fwd, MotionEvent.ACTION_DOWN, 1);
        pass(host, 300);
        assertEquals(PlaybackState.Rewinding, PlaybackBroadcasts.getCurrentState());
        // The second player, the rewind sound, plays only while winding.
        assertTrue(players.get(1).isPlaying());
        // The winding advances by the wall clock. More than 15000 ms wound in about 1 s shows it
        // runs faster than playback.
        Thread.sleep(700);
        pass(host, 200);
        long wound = bar.getPosition();
        assertTrue("wound to " + wound, wound > 15000);
        touch(fwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertFalse(players.get(1).isPlaying());
        // On release the song seeks to where the bar stopped, within 1 s.
        assertEquals(wound, song.getCurrentPosition(), 1000);
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));

        play.performClick();
        host.settle();
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertFalse(song.isPlaying());

        // leaving stops the paused player
        host.controller.pause().stop();
        host.settle();
        assertEquals(PlaybackState.Stopped, PlaybackBroadcasts.getCurrentState());
        assertTrue(host.errors.isEmpty());
    }

    /** How many ticks of the bar wait in the main queue. */
    static int pendingTicks(MusicBar bar) {
        // This walks the main looper's message list by reflection and counts the messages whose
        // callback is the bar's update runnable.
        Runnable tick = ReflectionHelpers.getField(bar, "updateRunnable");
        int n = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == tick) n++;
        }
        return n;
    }

    @Test
    public void theBarKeepsOneTickWhilePositionsComeInFromPlayAndSeeks() {
        AppHost host = hostWithTapes();
        ShowcaseActivity activity = host.start();
        MusicBar bar = activity.findViewById(R.id.music_bar);
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        // Playing leaves exactly one tick pending.
        assertEquals(1, pendingTicks(bar));

        // each seek sends the position back to the bar, which goes on with the one tick it has
        for (int i = 1; i <= 3; i++) {
            // The seeks go to 1/4, 1/2 and 3/4 of the bar's width.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * i / 4f);
            host.settle();
        }
        assertEquals(1, pendingTicks(bar));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void aFwdPressLetGoBetweenTheWindingAndHoldDelaysSkipsLikeATap() {
        AppHost host = hostWithTapes();
        ShowcaseActivity activity = host.start();
        View play = activity.findViewById(R.id.key_play);
        View fwd = activity.findViewById(R.id.key_fwd);
        play.performClick();
        host.settle();

        // past the 250 ms that start the winding, let go before the 500 ms of a hold
        touch(fwd, MotionEvent.ACTION_DOWN, 1);
        // 300 ms lies between the 250 ms winding start and the 500 ms hold.
        pass(host, 300);
        assertEquals(PlaybackState.Rewinding, PlaybackBroadcasts.getCurrentState());
        touch(fwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertTrue(players.get(0).isPlaying());

        play.performClick();
        host.settle();
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertFalse(players.get(0).isPlaying());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void anotherAppTakingTheAudioFocusSilencesThePlayerUntilItGivesItBack() {
        AppHost host = hostWithTapes();
        ShowcaseActivity activity = host.start();
        View play = activity.findViewById(R.id.key_play);
        play.performClick();
        host.settle();
        MediaPlayer song = players.get(0);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) AppHost.app()
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        // A transient loss silences the player, but the reported state stays Playing so that a
        // later gain can resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(song.isPlaying());
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(song.isPlaying());
        // The player keeps playing when it may duck.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(song.isPlaying());
        // A permanent loss silences the player as well.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(song.isPlaying());

        // the focus coming back to a player the user has paused meanwhile does not start it
        play.performClick();
        host.settle();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(song.isPlaying());
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertTrue(host.errors.isEmpty());
    }
}
