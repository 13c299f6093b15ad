/*
 * Checks that adding a song to the library reloads the open browser only once the change has
 * settled, and that nothing reloads after the activity is destroyed. The tracker counts quiet time
 * by the wall clock and waits by the main looper's clock. So each test sleeps the real thread past
 * the quiet period and then runs the looper forward with passTime.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.os.Looper;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.adapters.AlbumAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.ArtistAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.FolderAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.SongAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: a change of the media library, once it has settled, reloads the open browser. The tracker measures the
 * quiet by the wall clock and waits by the app's clock, so the tests let both pass.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRefreshTest {

    @Test
    public void aSettledChangeReloadsTheOpenBrowserAndAToastSaysSo() throws Exception {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();
        showcase.findViewById(R.id.btn_add).performClick();
        ActivityAllContent all = Robolectric.buildActivity(ActivityAllContent.class,
                shadowOf(showcase).getNextStartedActivity()).setup().get();
        host.settle();
        ListView songs = LibraryBrowserTest.list(host, all, 2, SongAdapter.class);
        assertEquals(4, songs.getCount());

        host.media.addSong("Love Will Tear Us Apart", "Joy Division", "Closer", 205000, "/sdcard/Music/Closer/love.mp3");
        // Fifteen seconds of looper time alone is not enough: too little wall-clock time has
        // passed, so there is no toast and still 4 songs.
        passTime(host, 15000);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(4, songs.getCount());

        // Real time now passes the quiet period, and 5 s more of looper time lets the pending
        // reload run.
        Thread.sleep(15100);
        passTime(host, 5000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Media library was updated", ShadowToast.getTextOfLatestToast());
        assertEquals(5, songs.getCount());
        assertEquals(5, SessionData.getSongList().size());
        // The new song brings a new album ("Closer") and a new folder, so both counts reach 3. Its
        // artist already exists, so artists stay at 2.
        assertEquals(3, LibraryBrowserTest.list(host, all, 1, AlbumAdapter.class).getCount());
        assertEquals(3, LibraryBrowserTest.list(host, all, 3, FolderAdapter.class).getCount());
        assertEquals(2, LibraryBrowserTest.list(host, all, 0, ArtistAdapter.class).getCount());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void aChangeWhileTheAppsWindowIsClosedRefreshesNothing() throws Exception {
        AppHost host = new AppHost().withSongs();
        host.start();
        // The activity goes through its whole teardown before the library changes.
        host.controller.pause().stop().destroy();
        host.settle();

        host.media.addSong("Love Will Tear Us Apart", "Joy Division", "Closer", 205000, "/sdcard/Music/Closer/love.mp3");
        Thread.sleep(15100);
        passTime(host, 20000);
        assertEquals(0, ShadowToast.shownToastCount());
        // No song list was loaded again after the activity was destroyed.
        assertNull(SessionData.getSongList());
        assertTrue(host.errors.isEmpty());
    }

    /** Runs the app's clock forward. */
    private static void passTime(AppHost host, long ms) {
        // Runs every main-looper task due within ms, then settles the host so that work started by
        // those tasks finishes too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.settle();
    }
}
