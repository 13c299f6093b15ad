package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.TitleFormat;
import com.syterel.compactcassetteplayer_alax1972.Playback.TransportCommand;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.catalog.Navigator;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionManager;
import com.syterel.compactcassetteplayer_alax1972.catalog.TapeCatalog;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.fragment.FullscreenPlayerFragment;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.syterel.compactcassetteplayer_alax1972.ShowcasePagerTest.frames;
import static com.syterel.compactcassetteplayer_alax1972.ShowcasePagerTest.reelAngle;
import static com.syterel.compactcassetteplayer_alax1972.ShowcasePagerTest.reelsTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CassetteTest {

    @Test
    public void reelsFollowThePlayerAndTheCassetteAndLabelFollowTheSong() throws InterruptedException {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        CassetteView cassette = activity.findViewById(R.id.cassette);
        TapeCatalog catalog = SessionManager.getCatalog();
        SongInfo first = PlaybackQueue.getQueue().get(0);

        // the last cassette (none saved: the first of the catalog), labelled "Artist 'YY" by default
        assertEquals(catalog.get(0).getLabel(), cassette.getCassetteInfo().getLabel());
        assertEquals(first.getArtist() + " '80", cassette.getCassetteLabel());
        assertFalse(reelsTurn(activity, cassette));

        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertEquals(TransportCommand.Play, cassette.getReelState());
        float playing = reelStep(activity, cassette);
        assertTrue(playing > 0);

        // holding fwd winds the tape: the reels turn many times faster
        View fwd = activity.findViewById(R.id.key_fwd);
        long t = press(fwd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host.settle();
        assertEquals(TransportCommand.Rewind, cassette.getReelState());
        assertTrue(reelStep(activity, cassette) > 10 * playing);
        // the key tells a hold from a tap by the wall clock
        Thread.sleep(600);
        release(fwd, t);
        host.settle();
        assertEquals(TransportCommand.Play, cassette.getReelState());

        // cassette order "in list order": the next song brings the next cassette, the previous one the one before
        UserSettings.setCassetteOrder(ReplaceMode.InListOrder);
        UserSettings.setLabelWriting(TitleFormat.ArtistAndSong);
        int shown = cassette.getCassetteInfo().getId();
        SongInfo before = AppState.getPlaybackController().getCurrentSong();
        release(fwd, press(fwd));
        host.settle();
        SongInfo now = AppState.getPlaybackController().getCurrentSong();
        assertNotEquals(before.getTitle(), now.getTitle());
        assertEquals(now.getTitle(), ((TextView) activity.findViewById(R.id.labelTrack)).getText().toString());
        assertEquals(catalog.get(shown + 1).getLabel(), cassette.getCassetteInfo().getLabel());
        assertEquals(now.getArtist() + " - " + now.getTitle(), cassette.getCassetteLabel());
        View rwd = activity.findViewById(R.id.key_rwd);
        release(rwd, press(rwd));
        host.settle();
        assertEquals(before.getTitle(), AppState.getPlaybackController().getCurrentSong().getTitle());
        assertEquals(catalog.get(shown).getLabel(), cassette.getCassetteInfo().getLabel());

        // "never replace": the cassette stays while the label follows the song
        UserSettings.setCassetteOrder(ReplaceMode.NeverReplace);
        UserSettings.setLabelWriting(TitleFormat.Album);
        release(fwd, press(fwd));
        host.settle();
        now = AppState.getPlaybackController().getCurrentSong();
        assertNotEquals(before.getTitle(), now.getTitle());
        assertEquals(catalog.get(shown).getLabel(), cassette.getCassetteInfo().getLabel());
        assertEquals(now.getAlbum(), cassette.getCassetteLabel());

        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertEquals(TransportCommand.Stop, cassette.getReelState());
        assertFalse(reelsTurn(activity, cassette));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void theTapeKeepsWhereItWasWoundToWhenThePlayerHidesOrStopsWhileWinding() throws InterruptedException {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        CassetteView cassette = activity.findViewById(R.id.cassette);
        activity.findViewById(R.id.key_play).performClick();
        host.settle();

        // holding fwd winds the tape at 30 times the playing speed, also while the app is away
        press(activity.findViewById(R.id.key_fwd));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host.settle();
        assertEquals(TransportCommand.Rewind, cassette.getReelState());
        Thread.sleep(400);
        host.controller.pause();
        long away = cassette.getCurrentTimePosition();
        assertTrue("wound to " + away, away >= 30 * 400);
        host.controller.resume();

        // unplugging the headset stops the winding where the tape has got to
        Thread.sleep(400);
        AppHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.settle();
        assertEquals(TransportCommand.Stop, cassette.getReelState());
        assertTrue("stopped at " + cassette.getCurrentTimePosition(), cassette.getCurrentTimePosition() >= away + 30 * 400);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void cassettesTabPutsTheChosenCassetteInThePlayer() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        ViewPager pager = activity.findViewById(R.id.pager);
        CassetteView cassette = activity.findViewById(R.id.cassette);

        for (int grid : new int[]{R.id.grid_classic80, R.id.grid_reels}) {
            // tapping the cassette opens the Cassettes tab of the settings page
            cassette.performClick();
            host.settle();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(2, ((ViewPager) activity.findViewById(R.id.settings_pager)).getCurrentItem());

            GridView cassettes = activity.findViewById(grid);
            TapeCatalog era = SessionManager.getCatalog().filterByEra(grid == R.id.grid_reels ? CassetteModel.Reel : CassetteModel.Classic80);
            assertEquals(era.size(), cassettes.getAdapter().getCount());
            View item = cassettes.getAdapter().getView(1, null, cassettes);
            assertEquals(era.get(1).getLabel(), ((TextView) item.findViewById(R.id.labelName)).getText().toString());

            cassettes.performItemClick(item, 1, 1);
            host.settle();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(era.get(1).getLabel(), cassette.getCassetteInfo().getLabel());
        }
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void fullScreenPlayerShowsTheCassetteAndHidesItsPanels() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        PlayerMenuTest.clickFullScreen(activity, host);
        frames(activity, 40);
        FullscreenPlayerFragment player = (FullscreenPlayerFragment) AppState.getPlaybackController();
        View page = player.getView();
        CassetteView cassette = page.findViewById(R.id.cassette);

        assertEquals(SessionManager.getCatalog().get(0).getLabel(), cassette.getCassetteInfo().getLabel());
        assertEquals(PlaybackQueue.getQueue().get(0).getArtist() + " '80", cassette.getCassetteLabel());
        assertEquals(View.GONE, page.findViewById(R.id.tgl_block).getVisibility());

        page.findViewById(R.id.key_play).performClick();
        host.settle();
        assertTrue(reelsTurn(activity, cassette));

        // the panels hide after 4 s; a tap on the cassette brings them back
        frames(activity, 130);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_menu).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_select_cassette).getVisibility());
        cassette.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_menu).getVisibility());

        // the select button opens the Cassettes tab
        page.findViewById(R.id.btn_select_cassette).performClick();
        host.settle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.settings_pager)).getCurrentItem());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void navigatorGoesRoundTheCatalogAndSkipsAStaleCassette() {
        Navigator navigator = SessionManager.getNavigator();
        TapeCatalog catalog = SessionManager.getCatalog();
        int last = catalog.size() - 1;
        UserSettings.setCassetteOrder(ReplaceMode.InListOrder);

        assertEquals(catalog.get(0).getLabel(), navigator.getNextCassette(catalog.get(last)).getLabel());
        assertEquals(catalog.get(last).getLabel(), navigator.getPreviousCassette(catalog.get(0)).getLabel());
        assertEquals(catalog.get(6).getLabel(), navigator.getNextCassette(catalog.get(5)).getLabel());

        UserSettings.setLastCassetteId(4);
        assertEquals(catalog.get(4).getLabel(), navigator.getNextCassette(null).getLabel());
        UserSettings.setLastCassetteId(last + 10);
        assertEquals(catalog.get(0).getLabel(), navigator.getNextCassette(null).getLabel());
        assertNull(navigator.getCassetteAt(-1));

        UserSettings.setCassetteOrder(ReplaceMode.Randomly);
        CassetteInfo random = navigator.getNextCassette(catalog.get(0));
        assertNotNull(random);
        assertTrue(random.getId() >= 0 && random.getId() <= last);
    }

    /** The turn of a reel from one frame to the next, in degrees. */
    static float reelStep(ShowcaseActivity activity, CassetteView cassette) {
        frames(activity, 1);
        float before = reelAngle(cassette);
        frames(activity, 1);
        return ((reelAngle(cassette) - before) % 360 + 360) % 360;
    }

    static long press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return t;
    }

    static void release(View key, long downTime) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(downTime, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
