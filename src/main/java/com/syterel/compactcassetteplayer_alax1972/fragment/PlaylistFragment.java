/*
 * Shows the playback queue as a list, highlights the row of the playing track, and opens dialogs
 * and popup menus that act on the list. onCreateView inflates the layout and wires the views.
 * onViewCreated then calls refresh, which builds a PlaylistAdapter from PlaybackQueue and swaps
 * the waiting view for the list. The field playingSong is shared with RowMenu, which reads it to
 * choose between play and pause, and setPlayingSong keeps it in step with the highlighted row. The
 * fragment registers itself in AppState while its views exist, and most callbacks pass exceptions
 * to ErrorReporter.show2 instead of throwing.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.DialogButtons;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlayerViewHolder;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.ListDialog;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_alax1972.util.DialogLauncher;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;
import com.syterel.compactcassetteplayer_alax1972.Views.CircleButton;
import com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView.DragNDropListView;
import com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView.DragNDropListener;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;

public class PlaylistFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragNDropListener, ToggleListener,
        ItemClickListener {
    Activity activity;
    View rootView;
    DragNDropListView playlistView;
    private View waitingView;
    private TextView waitingText;
    private Button btnMenu;
    private CircleButton btnAdd;
    private RowMenu listMenu;
    private PlaylistActionMenu contextMenu;

    /**
     * Track whose row is highlighted, or null; it is compared by reference in updateRowMenu and
     * RowMenu.togglePlayback, so a play or pause choice only matches the same object the adapter
     * returns for that row.
     */
    SongInfo playingSong = null;

    /**
     * The list starts hidden with dragging off and stays hidden until onToggle calls
     * showLoading(false, ...). The fragment is published to AppState first so other code can reach
     * it while its views exist. Both popup menus are built here, so they exist only after
     * onCreateView.
     */
    private void initViews() {
        try {
            AppState.setPlaylistFragment(this);
            playlistView = rootView.findViewById(R.id.list);
            playlistView.setOnItemClickListener(this);
            playlistView.setVisibility(View.INVISIBLE);
            playlistView.setDraggingEnabled(false);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
            waitingText = rootView.findViewById(R.id.waitingText);

            btnMenu = rootView.findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(this);

            btnAdd = rootView.findViewById(R.id.btn_add);
            btnAdd.setOnClickListener(this);

            listMenu = new RowMenu(this, rootView.getContext());
            contextMenu = new PlaylistActionMenu(this, rootView.getContext());
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    final void showLoadDialog() {
        DialogLauncher.startPlaylistSelect(activity, R.string.msgbox_header_load,
                R.string.msgbox_do_load, R.string.msgbox_dialog_cancel);
    }

    final void showSaveDialog() {
        PlaylistDatabase playlistDb = new PlaylistDatabase(activity.getApplicationContext());
        // The edit box opens with a fresh name proposed by the playlist database.
        String name = playlistDb.generateNewPlaylistName();
        DialogLauncher.startEditBox(activity, R.string.msgbox_header_save,
                R.string.msgbox_do_save, R.string.msgbox_dialog_ok,
                R.string.msgbox_dialog_cancel, name);
    }

    final void showClearDialog() {
        MessageBoxDialog dlg = MessageBoxDialog.newInstance(R.string.msgbox_header_clear,
                R.string.msgbox_do_clear, DialogButtons.YesNo);
        // Clearing runs only from the positive (Yes) button, and the listener keeps a reference to
        // this fragment.
        dlg.setPositiveListener(new ClearPlaylistConfirm(this));
        dlg.show(getFragmentManager(), "cleanUpPlaylist");
    }

    final void showSortDialog() {
        ListDialog dlg = ListDialog.newInstanceFromResource(R.string.pref_sorting_type, R.array.pref_sorting_type_entries);
        dlg.setItemClickListener(new SortTypeListener(this));
        dlg.show(getFragmentManager(), "chooseSortingType");
    }

    /**
     * Reverses highlightRow: the background becomes transparent, the title takes the details
     * colour, and album, artist and duration take the description colour.
     */
    private void clearRowHighlight(View row) {
        row.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) row.findViewById(R.id.labelTrack)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView) row.findViewById(R.id.labelAlbum)).setTextColor(ThemeColors.colorFontDescription);
        ((TextView) row.findViewById(R.id.labelArtist)).setTextColor(ThemeColors.colorFontDescription);
        ((TextView) row.findViewById(R.id.labelDuration)).setTextColor(ThemeColors.colorFontDescription);
    }

    /**
     * Clears and detaches the view holder of each row currently attached to the list; only visible
     * children are reached, and a null list or an untagged row is skipped.
     */
    private void recycleRows(ListView list)
    {
        if (list != null) {
            int count = list.getChildCount();
            for (int i = 0; i < count; i++) {
                View row = list.getChildAt(i);
                if (row != null) {
                    Object tag = row.getTag();
                    if (tag != null) {
                        ((PlayerViewHolder) tag).clear();
                        row.setTag(null);
                    }
                }
            }
        }
    }

    // Moves the highlight from the previously playing row to the row of the given track
    private void setPlayingSong(SongInfo track, View row)
    {
        if (track != null) {
            if (playingSong != null) {
                // The same position is already highlighted, so nothing moves and playingSong is
                // kept as it is.
                if (playingSong.getPosition() == track.getPosition()) {
                    return;
                }

                // ListView children cover only the visible rows, so the child index is the adapter
                // index minus the first visible position. For example, a first visible position of
                // 10 and index 13 give child 3; an off-screen row yields null and is left alone.
                View oldRow = playlistView.getChildAt(playingSong.getIndex() - playlistView.getFirstVisiblePosition());
                if (oldRow != null) {
                    clearRowHighlight(oldRow);
                }
            }

            // A caller that already has the clicked row passes it to skip this lookup.
            if (row == null)
                row = playlistView.getChildAt(track.getIndex() - playlistView.getFirstVisiblePosition());

            if (row != null)
                highlightRow(row);
        }

        // Recorded even when track is null, in which case no row highlight changes.
        playingSong = track;
    }

    /**
     * true hides the list, disables both buttons and shows the waiting view, and false does the
     * reverse. The message text is set in both cases, so messageId must name a valid string even
     * when hiding.
     */
    void showLoading(boolean visible, int messageId) {
        playlistView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        btnAdd.setEnabled(!visible);
        btnMenu.setEnabled(!visible);
        waitingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        waitingText.setText(getResources().getString(messageId));
    }

    /**
     * All four labels turn white on the selected-track background.
     */
    private void highlightRow(View row) {
        row.setBackgroundColor(ThemeColors.colorSelectedTrack);
        int color = getResources().getColor(R.color.white);

        TextView title = row.findViewById(R.id.labelTrack);
        title.setTextColor(color);

        TextView album = row.findViewById(R.id.labelAlbum);
        album.setTextColor(color);

        TextView artist = row.findViewById(R.id.labelArtist);
        artist.setTextColor(color);

        TextView duration = row.findViewById(R.id.labelDuration);
        duration.setTextColor(color);
    }

    void confirmRemoveTrack(SongInfo track) {
        Resources r = getResources();
        String trackTitle = track.getTitle();
        // Titles over 48 characters are cut to 47 plus an ellipsis, so the result is at most 48.
        // For example, a 60-character title becomes 47 characters and the ellipsis, while a
        // 48-character title is kept whole.
        if (trackTitle.length() > 48)
            trackTitle = trackTitle.substring(0, 47) + "\u2026";

        String msg = String.format(r.getString(R.string.msgbox_do_track_remove), trackTitle);
        MessageBoxDialog dlg = MessageBoxDialog.newInstance(r.getString(R.string.msgbox_header_track_remove),
                msg, DialogButtons.YesNo);
        // Removal runs only on Yes, with the track captured in the listener.
        dlg.setPositiveListener(new DeleteTrackConfirm(this, track));
        dlg.show(getFragmentManager(), "deleteTrack");
    }

    private void playSong(SongInfo track) {
        // The track is chosen before PLAY is sent so the action applies to it.
        PlayerCommands.chooseTrack(track);
        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated outside the try so a view is still returned when initialization fails.
        rootView = inflater.inflate(R.layout.page_playlist, container, false);

        try {
            activity = getActivity();

            initViews();
            ThemeDrawables.applyBackground(activity, rootView);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }

        return rootView;
    }

    public void refresh() {
        // Passing false rebuilds the adapter only if a queue exists; otherwise the list keeps its
        // current state.
        onToggle(false);
    }

    @Override
    public void onItemButtonClick(View button, final int position) {
        try {
            // Item states are computed for this row before the menu stores its position and song
            // and is shown at the button.
            updateRowMenu(position);

            listMenu.setPosition(position);

            ListAdapter adapter = playlistView.getAdapter();
            SongInfo song = (SongInfo) adapter.getItem(position);

            listMenu.setSong(song);
            listMenu.show(button);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has wired playlistView and the waiting views, so the first
        // adapter build can find them.
        refresh();
    }

    public void selectSong(SongInfo track) {
        try {
            // No row is passed, so setPlayingSong finds it among the visible children.
            setPlayingSong(track, null);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onItemDropped(DragNDropListView parent, View row, int originalIndex, int newIndex, long id) {
        try {
            // Mirrors the drag in the playback queue, using the list indices from before and after
            // the drop.
            PlaybackQueue.moveQueueItem(originalIndex, newIndex);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onItemPicked(DragNDropListView parent, View row, int position, long id) {
    }

    /**
     * Enables items 2, 3 and 4 of the page menu only when the list has tracks, and item 1 only
     * when the database holds at least one saved playlist. A missing adapter counts as zero
     * tracks.
     */
    public void updateListMenu() {
        try {
            int tracks = 0;
            ListAdapter adapter = playlistView.getAdapter();

            if (adapter != null)
                tracks = adapter.getCount();

            ActionMenuItem item = contextMenu.getItem(3);
            if (item != null)
                item.setEnabled(tracks != 0);

            item = contextMenu.getItem(2);
            if (item != null)
                item.setEnabled(tracks != 0);

            item = contextMenu.getItem(4);
            if (item != null)
                item.setEnabled(tracks != 0);


            PlaylistDatabase db = new PlaylistDatabase(activity.getApplicationContext());
            int items = db.getPlaylistCount();

            item = contextMenu.getItem(1);
            if (item != null)
                item.setEnabled(items != 0);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    /**
     * Item 3 is enabled unless the row is the first and item 4 unless it is the last. For example,
     * with 5 tracks, position 4 fails 4 < 4 and item 4 is disabled. Item 2's check mark mirrors
     * the song's favourite flag.
     */
    public void updateRowMenu(int position) {
        try {
            int tracks = 0;
            ListAdapter adapter = playlistView.getAdapter();

            if (adapter != null)
                tracks = adapter.getCount();

            ActionMenuItem item = listMenu.getItem(3);
            if (item != null)
                item.setEnabled(position > 0);

            item = listMenu.getItem(4);
            if (item != null)
                item.setEnabled(position < tracks - 1);

            SongInfo song = (SongInfo) playlistView.getItemAtPosition(position);
            if (song != null) {
                item = listMenu.getItem(2);
                if (item != null)
                    item.setChecked(song.isFavorite());

                item = listMenu.getItem(1);
                if (item != null) {
                    // Without a playback controller, item 1 keeps whatever title and icon it had
                    // before.
                    if (AppState.getPlaybackController() != null) {
                        PlaybackState state = AppState.getPlaybackController().getPlaybackState();

                        // Pause is offered only for the very object held in playingSong while the
                        // state is Playing; otherwise play is offered. The Beige theme uses the _x
                        // icon variants.
                        if (song == playingSong && state == PlaybackState.Playing) {
                            item.setTitle(getResources().getString(R.string.action_pause));
                            item.setIcon(getResources().getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                                    ? R.drawable.ic_list_pause_x : R.drawable.ic_list_pause));
                        } else {
                            item.setTitle(getResources().getString(R.string.action_play));
                            item.setIcon(getResources().getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                                    ? R.drawable.ic_list_play_x : R.drawable.ic_list_play));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onToggle(boolean manuallyTriggered) {
        try {
            Playlist playlist = PlaybackQueue.getQueue();

            // A new adapter is built from the current queue on every call; a manual toggle builds
            // it even when the queue is null.
            if (playlist != null || manuallyTriggered) {
                PlaylistAdapter adapter = new PlaylistAdapter(
                    rootView.getContext(),
                    0,
                    playlist,
                    R.id.image);

                adapter.setListener(this);

                playlistView.setDragNDropAdapter(adapter);

                showLoading(false, R.string.loading);
            }

            // Syncs playingSong with the controller without changing any row highlight.
            if (AppState.getPlaybackController() != null)
                playingSong = AppState.getPlaybackController().getCurrentSong();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Item enabled states are refreshed right before the page menu appears.
                case R.id.btn_menu:
                    updateListMenu();
                    contextMenu.show(btnMenu);
                    break;
                case R.id.btn_add:
                    Intent intent = new Intent(activity, ActivityAllContent.class);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View row, int position,
                            long id) {
        try {
            final SongInfo track = (SongInfo) adapter.getItemAtPosition(position);

            if (track == null)
                return;

            playSong(track);
            // The clicked row is passed so no child lookup is needed.
            setPlayingSong(track, row);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The scroll position is stored under the key PagePlaylist.
            ListScrollHelper.saveScroll(playlistView, "PagePlaylist");
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so AppState stops handing out this fragment, then clears row holders
        // and releases the list before super.onDestroyView.
        AppState.setPlaylistFragment(null);
        recycleRows(playlistView);
        ThemeDrawables.releaseView(playlistView);

        super.onDestroyView();
    }
}
