/*
 * Plays three tapes and drives the forward and rewind keys under the repeat and shuffle toggles,
 * checking which track is on the cassette after each skip. A second test marks the first song
 * "Play twice" through its row menu and lets simulated time run past whole songs with pass,
 * relying on the songs lasting about 263000, 197000 and 332000 ms.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.label;
import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.touch;
import static com.syterel.compactcassetteplayer_alax1972.PlaybackTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the shuffle and repeat toggles of the player, and the row menu's "Play twice". */
@RunWith(RobolectricTestRunner.class)
public class ShuffleRepeatTest {

    /**
     * A down and up at x = 1 is a tap on the key; each skip must leave the player playing, and the
     * track label is returned.
     */
    private static String skip(AppHost host, ShowcaseActivity activity, int key) {
        View view = activity.findViewById(key);
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        return label(activity, R.id.labelTrack);
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        AppHost host = PlaybackTest.hostWithTapes();
        ShowcaseActivity activity = host.start();
        ToggleButton repeat = activity.findViewById(R.id.tgl_repeat);
        ToggleButton shuffle = activity.findViewById(R.id.tgl_shuffle);
        // Repeat starts on and shuffle starts off.
        assertTrue(repeat.isChecked());
        assertFalse(shuffle.isChecked());
        activity.findViewById(R.id.key_play).performClick();
        host.settle();

        // repeat off: previous at the first tape and next at the last stay where they are
        repeat.performClick();
        host.settle();
        // The repeat toggle sets UserSettings.isContinuous.
        assertFalse(UserSettings.isContinuous());
        // Playing starts at Ashes to Ashes, so rewind stays there, two forwards reach China Girl,
        // and a third stays on it.
        assertEquals("Ashes to Ashes", skip(host, activity, R.id.key_rwd));
        assertEquals("Boys Keep Swinging", skip(host, activity, R.id.key_fwd));
        assertEquals("China Girl", skip(host, activity, R.id.key_fwd));
        assertEquals("China Girl", skip(host, activity, R.id.key_fwd));

        // repeat on: the queue goes round both ways
        repeat.performClick();
        host.settle();
        assertTrue(UserSettings.isContinuous());
        // From China Girl, forward wraps to Ashes to Ashes, and rewind wraps back.
        assertEquals("Ashes to Ashes", skip(host, activity, R.id.key_fwd));
        assertEquals("China Girl", skip(host, activity, R.id.key_rwd));

        // shuffle on, repeat off: next plays the shuffled round's other tapes, each once, then stays
        repeat.performClick();
        // Both toggles are clicked before a single settle.
        shuffle.performClick();
        host.settle();
        assertTrue(UserSettings.isShuffle());
        String first = skip(host, activity, R.id.key_fwd);
        String second = skip(host, activity, R.id.key_fwd);
        assertNotEquals(first, second);
        // At the end of the round with repeat off, forward stays on the second tape, and rewind
        // goes back to the first.
        assertEquals(second, skip(host, activity, R.id.key_fwd));
        assertEquals(first, skip(host, activity, R.id.key_rwd));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void aSongMarkedPlayTwicePlaysAgainOnceAtItsEnd() {
        AppHost host = PlaybackTest.hostWithTapes();
        ShowcaseActivity activity = host.start();
        activity.findViewById(R.id.key_play).performClick();
        host.settle();

        ListView list = activity.findViewById(R.id.list);
        // The first row is the current song; its btn opens the row menu as a popup.
        list.setSelection(0);
        host.settle();
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        host.settle();
        ListView menu = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        // The menu row at position 1 (id 2) marks the song to play twice.
        menu.performItemClick(null, 1, 2);
        host.settle();

        // Ashes to Ashes lasts about 263000 ms; 500 ms past its end it has started again, near its
        // start, on the first player.
        pass(host, 263000 + 500);
        assertEquals("Ashes to Ashes", label(activity, R.id.labelTrack));
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertTrue(PlaybackTest.players.get(0).getCurrentPosition() < 2000);
        // The second play ends, and the queue moves on to the next song.
        pass(host, 263000);
        assertEquals("Boys Keep Swinging", label(activity, R.id.labelTrack));

        // an unmarked song plays once; at the end of the queue with repeat off the player stops there
        activity.findViewById(R.id.tgl_repeat).performClick();
        // Boys Keep Swinging lasts about 197000 ms, so 500 ms past it China Girl plays.
        pass(host, 197000 + 500);
        assertEquals("China Girl", label(activity, R.id.labelTrack));
        pass(host, 332000);
        // China Girl lasts about 332000 ms; it is the last tape and repeat is off, so the player
        // stays on it, paused.
        assertEquals("China Girl", label(activity, R.id.labelTrack));
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertTrue(host.errors.isEmpty());
    }
}
