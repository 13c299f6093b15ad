/*
 * Drives the library browser under Robolectric with AppHost's sample library. Each test opens the
 * browser from the playlist page's add button, switches tabs, taps rows and row buttons, and
 * checks lists, toasts and the playback queue. The helpers keep the order the app needs: open
 * starts the activity the previous one asked for and then settles the host. list taps a tab,
 * settles and finds the page whose list uses the expected adapter. rows and rowButton build row
 * views straight from the adapter. Two tests call MediaQuery directly to pin down which songs
 * belong to a folder.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAlbumContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityArtistContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityFolderContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo;
import com.syterel.compactcassetteplayer_alax1972.adapters.AlbumAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.ArtistAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.FolderAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.SongAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the library browser, from the playlist page's "+" to the queue. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowserTest {

    /**
     * The extras are read by these exact key strings, so each must equal the key the app writes.
     */
    private static final String KEY_TRACK_MUSIC_ID = "com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID";
    private static final String KEY_FOLDER_PATH = "com.syterel.compactcassetteplayer_alax1972.KEY_FOLDER_PATH";

    @Test
    public void opensTheTabsAndAnArtistAlbumOrFolderFromThem() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();

        showcase.findViewById(R.id.btn_add).performClick();
        ActivityAllContent all = open(host, showcase, ActivityAllContent.class);
        ViewPager pager = all.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Artists", "Albums", "Songs", "Folders"), tabTitles(all));

        // Artists, albums and songs come out alphabetically, but folders do not: "New Order" is
        // listed before "Joy Division".
        assertEquals(Arrays.asList("Joy Division", "New Order"), rows(list(host, all, 0, ArtistAdapter.class), R.id.labelArtist));
        assertEquals(Arrays.asList("Power, Corruption and Lies", "Still"), rows(list(host, all, 1, AlbumAdapter.class), R.id.labelAlbum));
        assertEquals(Arrays.asList("Age of Consent", "Atmosphere", "Blue Monday", "Ceremony"),
                rows(list(host, all, 2, SongAdapter.class), R.id.labelTrack));
        ListView folders = list(host, all, 3, FolderAdapter.class);
        assertEquals(Arrays.asList("New Order", "Joy Division"), rows(folders, R.id.labelName));

        ListView artists = list(host, all, 0, ArtistAdapter.class);
        // Clicks the first row with no view and id 0, so the artist id 2 checked next must come
        // from the row's data, not from the click's id.
        artists.performItemClick(null, 0, 0);
        // peek leaves the intent in place for open, which then takes it with
        // getNextStartedActivity.
        Intent artistIntent = shadowOf(all).peekNextStartedActivity();
        assertEquals(2, artistIntent.getIntExtra(KEY_TRACK_MUSIC_ID, -1));
        ActivityArtistContent artist = open(host, all, ActivityArtistContent.class);
        assertEquals(Arrays.asList("Still"), rows(list(host, artist, 0, AlbumAdapter.class), R.id.labelAlbum));
        assertEquals(Arrays.asList("Atmosphere", "Ceremony"), rows(list(host, artist, 1, SongAdapter.class), R.id.labelTrack));

        // The list is fetched again from the browser, whose pager is still open beneath the artist
        // activity.
        ListView albums = list(host, all, 1, AlbumAdapter.class);
        albums.performItemClick(null, 0, 0);
        ActivityAlbumContent album = open(host, all, ActivityAlbumContent.class);
        // An album's songs keep album order, not alphabetical order: "Blue Monday" comes before
        // "Age of Consent".
        assertEquals(Arrays.asList("Blue Monday", "Age of Consent"), rows(list(host, album, 0, SongAdapter.class), R.id.labelTrack));

        folders = list(host, all, 3, FolderAdapter.class);
        // Position 1 is "Joy Division", following the folder order checked above.
        folders.performItemClick(null, 1, 0);
        assertEquals("/sdcard/Music/Joy Division", shadowOf(all).peekNextStartedActivity().getStringExtra(KEY_FOLDER_PATH));
        ActivityFolderContent folder = open(host, all, ActivityFolderContent.class);
        assertEquals(Arrays.asList("Atmosphere", "Ceremony"), rows(list(host, folder, 0, SongAdapter.class), R.id.labelTrack));
        // Nothing in the run reported an error to the host.
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void playsAllAddsAllAndAddsOneSongAlbumArtistOrFolder() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();
        ListView playlist = showcase.findViewById(R.id.list);
        // Replaces the queue with the four songs in Songs-tab order and starts playing the first.
        ActivityAllContent all = playAllSongs(host, showcase);
        assertEquals(Arrays.asList("Age of Consent", "Atmosphere", "Blue Monday", "Ceremony"), titles(0, 4));
        assertEquals(4, playlist.getCount());
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertEquals("Age of Consent", ((TextView) showcase.findViewById(R.id.labelTrack)).getText().toString());
        // Playing all closes the browser, which is why it is opened again below.
        assertTrue(all.isFinishing());

        showcase.findViewById(R.id.btn_add).performClick();
        all = open(host, showcase, ActivityAllContent.class);
        // Row 1 of the Songs tab is "Atmosphere". Its button appends the song to the end of the
        // queue, from 4 to 5 songs.
        rowButton(list(host, all, 2, SongAdapter.class), 1);
        host.settle();
        assertEquals("Song \"Atmosphere\" was added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Atmosphere"), titles(4, 5));
        assertEquals(5, playlist.getCount());

        // Folder 0 ("New Order") appends both its songs in album order, taking the queue from 5 to
        // 7.
        rowButton(list(host, all, 3, FolderAdapter.class), 0);
        host.settle();
        assertEquals("Folder \"New Order\" was added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Blue Monday", "Age of Consent"), titles(5, 7));
        assertEquals(7, playlist.getCount());

        // Album 1 ("Still") appends two songs, taking the queue from 7 to 9.
        rowButton(list(host, all, 1, AlbumAdapter.class), 1);
        host.settle();
        assertEquals("Album \"Still\" was added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Atmosphere", "Ceremony"), titles(7, 9));

        // Artist 1 ("New Order") appends two more songs: 9 + 2 = 11.
        rowButton(list(host, all, 0, ArtistAdapter.class), 1);
        host.settle();
        assertEquals("Artist \"New Order\" was added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(11, PlaybackQueue.getQueue().size());

        list(host, all, 0, ArtistAdapter.class).performItemClick(null, 0, 0);
        ActivityArtistContent artist = open(host, all, ActivityArtistContent.class);
        // btn_add_all sits on the tab's page outside the list, so page climbs from the list to
        // reach it.
        View artistSongs = page(list(host, artist, 1, SongAdapter.class));
        // Appends the artist's two songs: 11 + 2 = 13.
        artistSongs.findViewById(R.id.btn_add_all).performClick();
        host.settle();
        assertEquals("All tracks were added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(13, PlaybackQueue.getQueue().size());

        // Play all replaces the whole queue with just the artist's songs. It then closes both the
        // artist screen and the browser beneath it.
        artistSongs.findViewById(R.id.btn_play_all).performClick();
        host.settle();
        assertEquals(Arrays.asList("Atmosphere", "Ceremony"), titles(0, 2));
        assertEquals(2, playlist.getCount());
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertEquals("Atmosphere", ((TextView) showcase.findViewById(R.id.labelTrack)).getText().toString());
        assertTrue(artist.isFinishing());
        assertTrue(all.isFinishing());
        assertTrue(host.errors.isEmpty());
    }

    /**
     * Opens the browser from the playlist page's "+" and plays all songs of the Songs tab: the queue then holds the
     * host's library whatever the start found (the start's queue load can run before the test's library is there).
     */
    static ActivityAllContent playAllSongs(AppHost host, ShowcaseActivity showcase) {
        // Settling first lets the start's own queue load finish before play all replaces the
        // queue.
        host.settle();
        showcase.findViewById(R.id.btn_add).performClick();
        ActivityAllContent all = open(host, showcase, ActivityAllContent.class);
        page(list(host, all, 2, SongAdapter.class)).findViewById(R.id.btn_play_all).performClick();
        host.settle();
        return all;
    }

    @Test
    public void anArtistThatIsNotInTheLibraryShowsNothingToPlay() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();
        host.settle();
        int queued = PlaybackQueue.getQueue().size();
        // Built directly rather than from a click, since no row carries artist id 99; the sample
        // library's artist ids are 1 and 2.
        Intent intent = new Intent(showcase, ActivityArtistContent.class).putExtra(KEY_TRACK_MUSIC_ID, 99);
        ActivityArtistContent artist = Robolectric.buildActivity(ActivityArtistContent.class, intent).setup().get();
        host.settle();

        ListView songs = list(host, artist, 1, SongAdapter.class);
        assertEquals(0, songs.getCount());
        View page = page(songs);
        assertFalse(page.findViewById(R.id.btn_play_all).isEnabled());
        assertFalse(page.findViewById(R.id.btn_add_all).isEnabled());
        assertEquals(0, list(host, artist, 0, AlbumAdapter.class).getCount());
        // The queue is unchanged: with no songs, neither button added anything.
        assertEquals(queued, PlaybackQueue.getQueue().size());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void aFolderHoldsTheSongsDirectlyInItsPathOnly() {
        // No withSongs here, so the library holds only the four songs added below.
        AppHost host = new AppHost();
        host.media.addSong("One", "A", "X", 1000, "/sdcard/Music/A/one.mp3");
        host.media.addSong("Two", "A", "X", 1000, "/sdcard/Music/A/two.mp3");
        host.media.addSong("Deeper", "A", "Y", 1000, "/sdcard/Music/A/Live/deeper.mp3");
        // "AB" shares the prefix "A" but is a separate folder, and must not fall inside
        // "/sdcard/Music/A".
        host.media.addSong("Next door", "B", "Z", 1000, "/sdcard/Music/AB/next.mp3");

        // SHALLOW takes only the files directly in the folder; "Live/deeper.mp3" is expected to be
        // left out.
        Playlist inA = MediaQuery.querySongsByPath(AppHost.app().getContentResolver(), "/sdcard/Music/A").songs(Depth.SHALLOW);
        assertEquals(Arrays.asList("One", "Two"), Arrays.asList(inA.get(0).getTitle(), inA.get(1).getTitle()));
        assertEquals(2, inA.size());
        assertEquals(1, MediaQuery.querySongsByPath(AppHost.app().getContentResolver(), "/sdcard/Music/A/Live").size());
        assertEquals(0, MediaQuery.querySongsByPath(AppHost.app().getContentResolver(), "/sdcard/Music/C").size());
        // Three distinct folders: A, A/Live and AB.
        assertEquals(3, MediaQuery.queryFolders(AppHost.app().getContentResolver()).size());
    }

    @Test
    public void aFolderLeavesOutTheFilesBesideItWhoseNamesBeginWithItsName() {
        AppHost host = new AppHost().withSongs();
        // The path starts with "/sdcard/Music/New Order", yet the file lies in "/sdcard/Music"
        // itself, so a plain prefix match would wrongly count it in the New Order folder.
        host.media.addSong("Temptation", "New Order", "Substance", 420000, "/sdcard/Music/New Order - Temptation.mp3");
        ShowcaseActivity showcase = host.start();
        showcase.findViewById(R.id.btn_add).performClick();
        ActivityAllContent all = open(host, showcase, ActivityAllContent.class);
        ListView folders = list(host, all, 3, FolderAdapter.class);
        assertEquals("New Order", rows(folders, R.id.labelName).get(0));

        folders.performItemClick(null, 0, 0);
        ActivityFolderContent folder = open(host, all, ActivityFolderContent.class);
        assertEquals(Arrays.asList("Blue Monday", "Age of Consent"), rows(list(host, folder, 0, SongAdapter.class), R.id.labelTrack));
        assertTrue(host.errors.isEmpty());
    }

    /** Starts the activity that the given one asked for, as Android would, and lets it load. */
    static <T extends Activity> T open(AppHost host, Activity from, Class<T> type) {
        // Takes and removes the intent; if from started nothing, the null intent fails on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and settle then lets its
        // loads finish before the caller reads its views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        host.settle();
        return activity;
    }

    /** The labels the tab strip draws. */
    private static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ViewPager pager = activity.findViewById(R.id.pager);
        for (TabInfo tab : ((MainPagerAdapter) pager.getAdapter()).getTabs()) titles.add(tab.getText());
        return titles;
    }

    /** Taps a tab and returns its list, the one filled by the given adapter. */
    static ListView list(AppHost host, Activity activity, int tab, Class<?> adapter) {
        // The first child of sliding_tabs is the strip, which holds one view per tab, so tapping
        // by index is what a user's tap on that tab does.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        host.settle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Confirms that the tap actually switched the pager to that page.
        assertEquals(tab, pager.getCurrentItem());
        // The pager can hold neighbouring pages as children, so the adapter type picks the list,
        // not the child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            if (list != null && adapter.isInstance(list.getAdapter())) return list;
        }
        throw new AssertionError("no " + adapter.getSimpleName() + " list on tab " + tab);
    }

    /**
     * Climbs to the view that is a direct child of the ViewPager. A view with no ViewPager above
     * it ends in an exception.
     */
    private static View page(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        return view;
    }

    private static List<String> rows(ListView list, int labelId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh, with no view to reuse, so every row is read, laid out or not.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(labelId)).getText().toString());
        }
        return texts;
    }

    private static void rowButton(ListView list, int position) {
        // The click lands on a freshly built row, so this works only if the adapter sets the
        // button's listener in getView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn).performClick();
    }

    /**
     * Queue titles over the half-open range [from, to).
     */
    private static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < to; i++) titles.add(PlaybackQueue.getQueue().get(i).getTitle());
        return titles;
    }
}
