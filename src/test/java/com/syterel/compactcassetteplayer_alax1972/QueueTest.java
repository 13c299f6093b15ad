/*
 * Robolectric tests of the queue page after all songs are played: the highlight of the playing
 * row, the row menu, the page menu and every SortMode of PlaybackQueue. Rows are read by asking
 * the list adapter for fresh views, so titles and backgrounds are what the adapter renders, not
 * what was laid out earlier. Menus are opened by tapping buttons and then taken as the latest
 * popup window, whose content is the menu's ListView. After moves, deletes and sorts, the tests
 * check that queue entries are renumbered 0, 1, 2 in order.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.SortMode;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the queue on the playlist page, its row menu and its page menu. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    @Test
    public void marksThePlayingTrackAndTheRowMenuPlaysMovesAndDeletes() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();
        LibraryBrowserTest.playAllSongs(host, showcase);
        ListView list = showcase.findViewById(R.id.list);
        assertEquals(Arrays.asList("Age of Consent", "Atmosphere", "Blue Monday", "Ceremony"), shown(list));
        assertTrue(marked(list, 0));

        // Tapping row 1 plays that song, and the highlight moves with it from row 0 to row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        assertEquals("Atmosphere", ((TextView) showcase.findViewById(R.id.labelTrack)).getText().toString());
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 0));

        ListView menu = rowMenu(host, list, 1);
        // The first row-menu item reads Pause on the playing row and Play on the others.
        assertEquals("Pause", title(menu, 0));
        menu.performItemClick(null, 0, 1);
        host.settle();
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());

        menu = rowMenu(host, list, 0);
        assertEquals("Play", title(menu, 0));
        // Item 1 marks the song as a favourite at once, with no settle, and its row then shows the
        // iv_play_twice icon.
        menu.performItemClick(null, 1, 2);
        assertTrue(PlaybackQueue.getQueue().get(0).isFavorite());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_play_twice).getVisibility());

        menu = rowMenu(host, list, 0);
        // On the top row item 2, the move up, is disabled; tapping it anyway changes nothing, as
        // the order checked after the move down shows, and item 3 moves the row down one place.
        assertFalse(menu.getAdapter().isEnabled(2));
        menu.performItemClick(null, 2, 3);
        assertTrue(menu.getAdapter().isEnabled(3));
        menu.performItemClick(null, 3, 4);
        host.settle();
        assertEquals(Arrays.asList("Atmosphere", "Age of Consent", "Blue Monday", "Ceremony"), shown(list));

        // On the last row the move down is disabled; item 2 on row 2 then moves Blue Monday up
        // above Age of Consent.
        assertFalse(rowMenu(host, list, 3).getAdapter().isEnabled(3));
        menu = rowMenu(host, list, 2);
        menu.performItemClick(null, 2, 3);
        host.settle();
        assertEquals(Arrays.asList("Atmosphere", "Blue Monday", "Age of Consent", "Ceremony"), shown(list));
        // Atmosphere stays highlighted at row 0 through both moves, so the mark follows the
        // playing song, not a row position.
        assertTrue(marked(list, 0));

        // Item 4 asks for a confirmation naming the song, and only the positive button removes it.
        rowMenu(host, list, 1).performItemClick(null, 4, 5);
        host.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove \"Blue Monday\" from the playlist?",
                ((TextView) confirm.findViewById(R.id.txt_message)).getText().toString());
        confirm.findViewById(R.id.positive_button).performClick();
        host.settle();
        assertEquals(Arrays.asList("Atmosphere", "Age of Consent", "Ceremony"), shown(list));
        // Ceremony moves from index 3 to 2, so the queue is renumbered after a removal.
        assertEquals(2, PlaybackQueue.getQueue().get(2).getIndex());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void thePageMenuSortsAndClearsAfterAConfirm() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity showcase = host.start();
        LibraryBrowserTest.playAllSongs(host, showcase);
        ListView list = showcase.findViewById(R.id.list);

        // Page menu item 3 opens the sort dialog with six modes; mode 4 here orders the titles Age
        // of Consent, Blue Monday, Atmosphere, Ceremony.
        pageMenu(host, showcase).performItemClick(null, 3, 4);
        host.settle();
        Dialog sortBy = ShadowDialog.getLatestDialog();
        ListView modes = sortBy.findViewById(R.id.list);
        assertEquals(6, modes.getCount());
        modes.performItemClick(null, 4, 4);
        host.settle();
        assertEquals(Arrays.asList("Age of Consent", "Blue Monday", "Atmosphere", "Ceremony"), shown(list));

        // Item 2 clears the queue, but only after a confirmation: the negative button keeps all
        // four rows.
        pageMenu(host, showcase).performItemClick(null, 2, 3);
        host.settle();
        Dialog clear = ShadowDialog.getLatestDialog();
        clear.findViewById(R.id.negative_button).performClick();
        host.settle();
        assertEquals(4, list.getCount());

        ListView menu = pageMenu(host, showcase);
        menu.performItemClick(null, 2, 3);
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        host.settle();
        assertEquals(0, list.getCount());
        assertEquals(0, PlaybackQueue.getQueue().size());

        // With the queue empty, both the clear and the sort items are disabled.
        menu = pageMenu(host, showcase);
        assertFalse(menu.getAdapter().isEnabled(2));
        assertFalse(menu.getAdapter().isEnabled(3));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void eachSortModeGivesItsOrder() {
        // Taking the songs as 1 to 4 in the order they are added, the titles, albums, years and
        // file names are chosen so every mode gives a different order.
        AppHost host = new AppHost();
        song(host, "Delta", "B", 1990, "/m/4.mp3");
        song(host, "Alpha", "B", 1980, "/m/2.mp3");
        song(host, "Charlie", "A", 1985, "/m/1.mp3");
        song(host, "Alpha", "A", 1995, "/m/3.mp3");
        Playlist library = MediaQuery.querySongs(AppHost.app().getContentResolver(), 10);

        // Traced: ByAlbumYear follows years 1980, 1985, 1990, 1995, giving 2, 3, 1, 4, and
        // ByFileName follows 1.mp3 to 4.mp3, giving 3, 2, 4, 1. In BySong the two Alphas come out
        // 4 before 2, the order they hold in the starting queue 1, 4, 3, 2.
        assertEquals(Arrays.asList(4, 2, 3, 1), sorted(library, SortMode.BySong));
        assertEquals(Arrays.asList(2, 4, 3, 1), sorted(library, SortMode.ByAlbum));
        assertEquals(Arrays.asList(2, 3, 1, 4), sorted(library, SortMode.ByAlbumYear));
        assertEquals(Arrays.asList(4, 3, 2, 1), sorted(library, SortMode.ByArtistAndAlbum));
        assertEquals(Arrays.asList(3, 4, 2, 1), sorted(library, SortMode.ByArtistAndAlbumYear));
        assertEquals(Arrays.asList(3, 2, 4, 1), sorted(library, SortMode.ByFileName));
        // The last sort must also leave the indexes renumbered 0 to 3 in the new order.
        for (int i = 0; i < 4; i++) assertEquals(i, PlaybackQueue.getQueue().get(i).getIndex());
    }

    private static void song(AppHost host, String title, String album, int year, String path) {
        long id = host.media.addSong(title, "Artist", album, 1000, path);
        ContentValues values = new ContentValues();
        values.put("year", year);
        // The year is set apart with an update on the song's row in MediaStore, since addSong
        // takes no year.
        AppHost.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + id, null);
    }

    /** Sorts a queue of the songs 1, 4, 3, 2 (by id) and returns the ids in the new order. */
    private static List<Integer> sorted(Playlist library, SortMode mode) {
        Playlist queue = new Playlist();
        for (int id : new int[]{1, 4, 3, 2}) {
            // Songs are matched by position in the library and copied into the queue in the order
            // 1, 4, 3, 2, so each sort starts from the same unsorted queue.
            for (SongInfo song : library) if (song.getPosition() == id) queue.add(song.copy());
        }
        PlaybackQueue.setQueue(queue, false);
        PlaybackQueue.sortQueue(mode);
        List<Integer> ids = new ArrayList<>();
        for (SongInfo song : PlaybackQueue.getQueue()) ids.add(song.getPosition());
        return ids;
    }

    private static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.labelTrack)).getText().toString());
        }
        return titles;
    }

    private static boolean marked(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // A row counts as marked only when its background is a plain colour equal to the theme's
        // selected-track colour.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == ThemeColors.colorSelectedTrack;
    }

    /** Taps the row's menu button (the row as the list shows it) and returns the list of the menu that opens. */
    private static ListView rowMenu(AppHost host, ListView list, int position) {
        // The list only has child views for visible rows, so the row is scrolled into view and its
        // child found by subtracting the first visible position.
        list.setSelection(position);
        host.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(R.id.btn).performClick();
        return shownMenu(host);
    }

    private static ListView pageMenu(AppHost host, ShowcaseActivity showcase) {
        // The page's menu button is found through the parent of its add button, on the same page.
        View page = (View) showcase.findViewById(R.id.btn_add).getParent();
        page.findViewById(R.id.btn_menu).performClick();
        return shownMenu(host);
    }

    private static ListView shownMenu(AppHost host) {
        host.settle();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static String title(ListView menu, int position) {
        View row = menu.getAdapter().getView(position, null, menu);
        // The menu row's title text is its second child.
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString();
    }
}
