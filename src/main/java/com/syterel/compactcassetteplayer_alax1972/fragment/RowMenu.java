/*
 * Builds the popup menu shown for one playlist row and carries out the row actions that need the
 * fragment. PlaylistFragment.onItemButtonClick sets position and song through the setters and
 * updates item states before the menu is shown, and PlaylistMenuItemListener receives item
 * selections. togglePlayback reads the fragment's playingSong, while toggleOption writes the
 * favourite flag back to the shared song and redraws both the menu row and the playlist.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuSource;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.MenuItemHolder;

class RowMenu extends ActionMenuSource {
    final PlaylistFragment owner;
    int position;
    SongInfo song;

    public RowMenu(PlaylistFragment owner, Context context) {
        this.owner = owner;
        Resources r = owner.getResources();

        menu = new ActionMenu(context, 1, 0);

        // Item 1 gets only an id here; PlaylistFragment.updateRowMenu sets its title and icon each
        // time.
        menu.addItem(new ActionMenuItem(1));

        // Each icon's Beige-theme variant is chosen once, when the menu is built in initViews.
        ActionMenuItem i = new ActionMenuItem(2, r.getString(R.string.action_play_twice),
                r.getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                        ? R.drawable.ic_list_play_twice_x : R.drawable.ic_list_play_twice));
        // Checkable so its check mark can show the song's favourite flag.
        i.setCheckable(true);
        menu.addItem(i);

        i = new ActionMenuItem(3, r.getString(R.string.action_move_up),
                r.getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                        ? R.drawable.ic_list_moveup_x : R.drawable.ic_list_moveup));
        menu.addItem(i);

        i = new ActionMenuItem(4, r.getString(R.string.action_move_down),
                r.getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                        ? R.drawable.ic_list_movedown_x : R.drawable.ic_list_movedown));
        menu.addItem(i);

        i = new ActionMenuItem(5, r.getString(R.string.action_delete),
                r.getDrawable(UserSettings.getTheme() == CassetteColor.Beige
                        ? R.drawable.ic_list_del_x : R.drawable.ic_list_del));
        menu.addItem(i);

        menu.setItemListener(new PlaylistMenuItemListener(this, owner));
    }

    /**
     * Flips the stored song's favourite flag, mirrors it in the check mark, then redraws the menu
     * row and notifies the playlist adapter so both show the new state; setSong must have been
     * called first.
     */
    final void toggleOption(int itemPosition, ActionMenuItem item) {
        song.setFavorite(!song.isFavorite());
        item.setChecked(song.isFavorite());

        updateRowView(itemPosition, item);
        refreshAdapter(position);
    }

    /**
     * itemPosition is a child index in the menu's list; if the list, the child or its holder tag
     * is missing, the row is simply not redrawn.
     */
    private void updateRowView(int itemPosition, ActionMenuItem item) {
        ListView list = menu.getListView();
        if (list == null)
            return;

        View row = list.getChildAt(itemPosition);
        if (row == null)
            return;

        Object tag = row.getTag();
        if (tag == null)
            return;

        MenuItemHolder holder = (MenuItemHolder) tag;
        if (holder != null)
            holder.update(item, menu.getStyle());
    }

    // Pauses the track if it is the one playing, otherwise selects it when needed and starts playback
    void togglePlayback(SongInfo track) {
        if (AppState.getPlaybackController() == null)
            return;

        PlaybackState state = AppState.getPlaybackController().getPlaybackState();

        // Reference comparison with the fragment's highlighted track.
        if (track == owner.playingSong && state == PlaybackState.Playing)
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PAUSE");
        else {
            // A paused current track is resumed without being chosen again.
            if (track != AppState.getPlaybackController().getCurrentSong()) {
                PlayerCommands.chooseTrack(track);
                owner.selectSong(song);
            }

            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAY");
        }
    }

    private void refreshAdapter(int position) {
        // Skipped when the fragment has no list or adapter yet.
        if (owner.playlistView != null && owner.playlistView.getAdapter() != null)
            ((PlaylistAdapter) owner.playlistView.getAdapter()).notifyDataSetChanged();
    }

    public void setPosition(int position) { this.position = position; }

    public void setSong(SongInfo song) { this.song = song; }
}
