/*
 * Drives the playlist page's popup menu from the showcase. Row 1 (request code 2) opens an edit
 * box that saves the queue under a name, and row 0 (request code 3) opens PlaylistSelectActivity,
 * which lists saved lists and deletes after a confirm. Each started activity is built by hand from
 * its intent, and its result is passed back to the showcase with receiveResult, as the system
 * would. Other tests check that the queue, with its order, duplicates and favorites, survives a
 * reload through SongLoadTask, and that PlaylistDatabase names, replaces and deletes lists.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.EditBoxActivity;
import com.syterel.compactcassetteplayer_alax1972.Activities.PlaylistSelectActivity;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.SongLoadTask;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedPlaylistsTest {

    /**
     * Set at the start of each UI test; pageMenu, save, open and delete all use them. The database
     * test sets neither, so it calls none of these helpers.
     */
    private AppHost host;
    private ShowcaseActivity activity;

    /** Taps the playlist page's menu button, then the menu row at the given position. */
    private ShadowActivity.IntentForResult pageMenu(int position) {
        // The menu opens as a popup window; its content is a ListView, so the row is chosen by
        // position and the adapter's id for that position.
        AppState.getPlaylistFragment().getView().findViewById(R.id.btn_menu).performClick();
        host.settle();
        ListView menu = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
        host.settle();
        // The intent the menu row started for a result, with its request code.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Save: the edit box proposes a name; the user types {@code name} (null: keeps it) and taps OK or Cancel. */
    private String save(String name, boolean ok) {
        ShadowActivity.IntentForResult started = pageMenu(1);
        assertEquals(2, started.requestCode);
        // The edit box is not started by itself here, so it is built from the intent the showcase
        // sent.
        EditBoxActivity box = Robolectric.buildActivity(EditBoxActivity.class, started.intent).setup().get();
        EditText value = box.findViewById(R.id.txt_value);
        // The proposed name is read before anything is typed; a null name keeps it.
        String proposed = value.getText().toString();
        if (name != null) value.setText(name);
        box.findViewById(ok ? R.id.positive_button : R.id.negative_button).performClick();
        assertTrue(box.isFinishing());
        // The box's result code and intent go back to the showcase, which then saves or ignores
        // them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        host.settle();
        return proposed;
    }

    /**
     * Kept by open so the test can hand the select activity's result back to the showcase under
     * the same intent.
     */
    private ShadowActivity.IntentForResult opened;

    /** Open: the list of saved playlists, as PlaylistSelectActivity shows it ({@link #opened}: what started it). */
    private PlaylistSelectActivity open() {
        opened = pageMenu(0);
        assertEquals(3, opened.requestCode);
        PlaylistSelectActivity select = Robolectric.buildActivity(PlaylistSelectActivity.class, opened.intent).setup().get();
        host.settle();
        return select;
    }

    /** Taps a row's delete button, then No or Yes in the confirm box. */
    private void delete(PlaylistSelectActivity select, int row, boolean yes) {
        ListView list = select.findViewById(R.id.list);
        // getView with no recycled row builds a fresh row for that position; its btn is the row's
        // delete button.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn).performClick();
        host.settle();
        // The confirm box is a DialogFragment found by its tag.
        DialogFragment confirm = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("deletePlaylist");
        confirm.getDialog().findViewById(yes ? R.id.positive_button : R.id.negative_button).performClick();
        host.settle();
    }

    private static List<String> rows(PlaylistSelectActivity select) {
        ListView list = select.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tracks = row.findViewById(R.id.lbl_tracks);
            // Each row becomes "name count", where count is the first word of the tracks label;
            // for example a list named Playlist1 whose label starts "3" gives "Playlist1 3".
            rows.add(((TextView) row.findViewById(R.id.lbl_name)).getText() + " " + tracks.getText().toString().split(" ")[0]);
        }
        return rows;
    }

    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (SongInfo song : PlaybackQueue.getQueue()) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void savesTheQueueUnderANameOpensASavedOneAsTheQueueAndDeletesOneAfterAConfirm() {
        host = new AppHost().withSongs();
        activity = host.start();
        shadowOf(activity).clickMenuItem(R.id.action_playlist);
        host.settle();
        List<String> first = queueTitles();
        // withSongs gives a queue of three songs.
        assertEquals(3, first.size());

        // The first proposed name is Playlist1; keeping it saves all three songs.
        assertEquals("Playlist1", save(null, true));
        // With two songs left, the next proposed name is Playlist2, and the list is saved as
        // "Evening" instead.
        PlaybackQueue.removeFromQueue(PlaybackQueue.getQueue().get(0));
        assertEquals("Playlist2", save("Evening", true));
        save("   ", true);                       // an empty name saves nothing
        save("Never", false);                    // nor does cancel
        // One song is left, so the replacing "Evening" holds 1; the proposal is still Playlist2
        // because no list named Playlist2 was saved.
        PlaybackQueue.removeFromQueue(PlaybackQueue.getQueue().get(0));
        assertEquals("Playlist2", save("Evening", true));   // the same name again replaces the older list

        PlaylistSelectActivity select = open();
        assertEquals(List.of("Playlist1 3", "Evening 1"), rows(select));
        // No keeps the row.
        delete(select, 1, false);
        assertEquals(List.of("Playlist1 3", "Evening 1"), rows(select));
        delete(select, 1, true);
        assertEquals(List.of("Playlist1 3"), rows(select));

        ListView list = select.findViewById(R.id.list);
        // Picking row 0, Playlist1, finishes the select activity with that list as its result.
        list.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        host.settle();
        // The queue becomes the saved three songs again, and the first of them is the one on the
        // cassette.
        assertEquals(first, queueTitles());
        assertEquals(first.get(0), ((TextView) activity.findViewById(R.id.labelTrack)).getText().toString());
        assertEquals(3, ((ListView) AppState.getPlaylistFragment().getView().findViewById(R.id.list)).getCount());
        // The saved list is still there after being opened as the queue.
        assertEquals(List.of("Playlist1 3"), rows(open()));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void theQueueComesBackAfterARestartInItsOrderWithASongQueuedTwice() throws Exception {
        host = new AppHost().withSongs();
        activity = host.start();
        // With songs A, B, C, appending a copy of A gives A, B, C, A; moving item 2 to place 0
        // then gives C, A, B, A, which is why entries 1 and 3 share a title.
        PlaybackQueue.addToQueue(PlaybackQueue.getQueue().get(0), false);
        PlaybackQueue.moveQueueItem(2, 0);
        PlaybackQueue.getQueue().get(1).setFavorite(true);
        List<String> before = queueTitles();
        List<Integer> ids = new ArrayList<>();
        // Each entry's position is recorded so it can be compared after the reload.
        for (SongInfo song : PlaybackQueue.getQueue()) ids.add(song.getPosition());
        assertEquals(4, before.size());
        assertEquals(before.get(1), before.get(3));

        host.controller.pause().stop();          // leaving the app saves the queue
        // The queue is emptied, so anything that comes back must come from what was saved.
        PlaybackQueue.clearQueue();
        // get() blocks until the background load has finished.
        new SongLoadTask(App.getAppContext(), App.getInstance().getContentResolver(), App.getInstance()).execute().get();
        host.settle();                           // the loaded list reaches App.onPlaylistSelected

        assertEquals(before, queueTitles());
        for (int i = 0; i < 4; i++) {
            SongInfo song = PlaybackQueue.getQueue().get(i);
            assertEquals(i, song.getIndex());
            assertEquals((int) ids.get(i), song.getPosition());
            // Only entry 1 is a favorite, not its duplicate at 3, so favorite is kept per queue
            // entry and not per song.
            assertEquals(i == 1, song.isFavorite());
        }
        assertTrue(host.errors.isEmpty());
    }

    /**
     * Every field is derived from the id; for example id 7 gives "Artist 7", "Album 7", 7000 ms
     * and year 1987.
     */
    private static SongInfo song(int id, String title) {
        SongInfo song = new SongInfo();
        song.setId(id);
        song.setTitle(title);
        song.setArtist("Artist " + id);
        song.setAlbum("Album " + id);
        song.setDuration(1000L * id);
        song.setYear(1980 + id);
        return song;
    }

    @Test
    public void theDatabaseKeepsSavedListsApartNamesThemAndReplacesOrDeletesOnlyTheOneNamed() {
        PlaylistDatabase db = new PlaylistDatabase(AppHost.app());
        // With no saved lists, the proposed name is Playlist1.
        assertEquals("Playlist1", db.generateNewPlaylistName());

        Playlist one = new Playlist();
        one.add(song(7, "Seven"));
        one.add(song(3, "Three"));
        // Song 7 is stored twice, and only the middle row, song 3, is marked favorite.
        one.add(song(7, "Seven"));
        one.get(1).setFavorite(true);
        Playlist two = new Playlist();
        two.add(song(5, "Five"));
        db.saveUserPlaylist(one, "Playlist1");
        db.saveUserPlaylist(two, "Playlist7");
        db.saveUserPlaylist(two, "Playlists of mine");
        // Names follow the highest existing number, 7 here, not the count of lists; "Playlists of
        // mine" does not count.
        assertEquals("Playlist8", db.generateNewPlaylistName());

        List<PlaylistInfo> lists = db.getUserPlaylists();
        assertEquals(3, lists.size());
        // Lists come back in the order they were saved.
        assertEquals("Playlist1", lists.get(0).getName());
        assertEquals(3, lists.get(0).getCount());
        Playlist back = db.getUserPlaylistSongs(lists.get(0).getId());
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(one.get(i).getPosition(), back.get(i).getPosition());
            assertEquals(one.get(i).getTitle(), back.get(i).getTitle());
            assertEquals(one.get(i).getArtist(), back.get(i).getArtist());
            assertEquals(one.get(i).getAlbum(), back.get(i).getAlbum());
            assertEquals(one.get(i).getDuration(), back.get(i).getDuration());
            assertEquals(one.get(i).getYear(), back.get(i).getYear());
            assertEquals(i == 1, back.get(i).isFavorite());
        }

        // Saving under an existing name replaces that list: there are still three, and the new
        // Playlist1 comes last with one song.
        db.saveUserPlaylist(two, "Playlist1");
        lists = db.getUserPlaylists();
        assertEquals(3, lists.size());
        assertEquals("Playlist1", lists.get(2).getName());
        assertEquals(1, db.getUserPlaylistSongs(lists.get(2).getId()).size());

        // lists.get(0) is now Playlist7. Deleting it leaves "Playlists of mine" untouched, and
        // asking for the deleted id gives an empty list, not an error.
        db.deleteUserPlaylist(lists.get(0).getId());
        assertEquals(2, db.getPlaylistCount());
        assertEquals("Five", db.getUserPlaylistSongs(lists.get(1).getId()).get(0).getTitle());
        assertEquals(0, db.getUserPlaylistSongs(lists.get(0).getId()).size());
    }
}
