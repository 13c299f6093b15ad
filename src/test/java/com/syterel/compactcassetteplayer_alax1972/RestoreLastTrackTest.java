/*
 * Saves the current track and its position when the app ends, and restores them on the next start.
 * leaveTheSecondSongHalfway plays, skips to the second song, seeks to its middle, pauses, and
 * returns the position read from the newest entry in PlaybackTest.players. end takes the activity
 * down through pause, stop and destroy, then destroys the service; restart is end followed by
 * host.start. One test reopens the showcase and resumes from the saved point; the other wakes the
 * ended app with a headset click. The track is restored only while the saved id still matches the
 * track at that place in the queue.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.label;
import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.players;
import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the last track and its position come back when the player starts again. */
@RunWith(RobolectricTestRunner.class)
public class RestoreLastTrackTest {

    /** The user leaves the app; Android ends the stopped service; later the user starts the app again. */
    private static ShowcaseActivity restart(AppHost host) {
        end(host);
        return host.start();
    }

    /** The user leaves the app; Android ends the stopped service. */
    private static void end(AppHost host) {
        // The activity goes through pause, stop and destroy in that order before the service is
        // destroyed, as when the user leaves and Android later ends the stopped service.
        host.controller.pause().stop().destroy();
        host.settle();
        host.service.destroy();
        // The destroyed service is no longer held, so the next host.start works without it.
        host.service = null;
    }

    /** Plays the second song from its middle, pauses it there and gives back where it was left. */
    private static int leaveTheSecondSongHalfway(AppHost host, ShowcaseActivity activity) {
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        View fwd = activity.findViewById(R.id.key_fwd);
        // A down and up at x = 1 on the forward key is a tap, which moves from the first song to
        // the second.
        touch(fwd, MotionEvent.ACTION_DOWN, 1);
        touch(fwd, MotionEvent.ACTION_UP, 1);
        host.settle();
        View bar = activity.findViewById(R.id.music_bar);
        // Touching the bar at half its width seeks to about the middle of the song; the second
        // song lasts about 197000 ms, so this lands near 98500.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        host.settle();
        // A second click on play pauses the song at the sought point.
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        return players.get(players.size() - 1).getCurrentPosition();
    }

    @Test
    public void theLastTrackComesBackWhereItWasLeftUnlessTheQueueNoLongerHoldsIt() {
        AppHost host = PlaybackTest.hostWithTapes();
        ShowcaseActivity activity = host.start();
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));

        int left = leaveTheSecondSongHalfway(host, activity);
        // The seek comes from a touch position, so a 15000 ms tolerance is allowed around the
        // 98500 ms middle.
        assertEquals(98500, left, 15000);

        activity = restart(host);
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertEquals("Lodger", label(activity, R.id.labelAlbum));
        // The song comes back paused; it does not start by itself.
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        MediaPlayer song = players.get(players.size() - 1);
        // Before anything plays, the restored player sits exactly at the saved position.
        assertEquals(left, song.getCurrentPosition());
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertTrue(song.isPlaying());
        assertEquals(left, song.getCurrentPosition(), 100);
        activity.findViewById(R.id.key_play).performClick();
        host.settle();

        // the saved track is not the one the queue now holds at its place: nothing is restored
        Settings.setTrackMusicId(Settings.getTrackMusicId() + 100);
        activity = restart(host);
        assertEquals(PlaybackState.NotAssigned, PlaybackBroadcasts.getCurrentState());
        assertNotEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void aHeadsetClickAfterTheAppHasEndedPlaysTheLastTrackFromWhereItWasLeft() {
        AppHost host = PlaybackTest.hostWithTapes();
        ShowcaseActivity activity = host.start();
        int left = leaveTheSecondSongHalfway(host, activity);
        end(host);

        // The key event is broadcast through the application while no activity or service is
        // running.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        PlaybackTest.pass(host, 1000);
        MediaPlayer song = players.get(players.size() - 1);
        assertTrue(song.isPlaying());
        // Playback resumes from the saved point, within 100 ms.
        assertEquals(left, song.getCurrentPosition(), 100);
        assertTrue(host.errors.isEmpty());
    }
}
