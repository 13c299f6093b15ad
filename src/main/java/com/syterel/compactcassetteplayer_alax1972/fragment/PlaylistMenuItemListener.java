/*
 * Handles clicks in a playlist row's pop-up menu, acting on the row held by RowMenu. Ids 1, 2 and
 * 5 work on the holder's song: toggle playback, toggle an option, confirm removal. Ids 3 and 4
 * move the row's queue entry one place up or down in PlaybackQueue and then refresh the owning
 * page. Any other id shows a toast with the item's title.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItemListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

class PlaylistMenuItemListener implements ActionMenuItemListener {
    final PlaylistFragment page;
    final RowMenu menuHolder;

    PlaylistMenuItemListener(RowMenu menu, PlaylistFragment page) {
        this.menuHolder = menu;
        this.page = page;
    }

    @Override
    public void onItemClick(ActionMenu source, int position, int itemId) {
        try {
            ActionMenuItem menuItem = menuHolder.menu.getItem(position);
            if (itemId == 1) {
                // After play (1) or remove (5), song is set to null. A repeated click then does
                // nothing until the holder is given a song again. Option toggling (2) keeps the
                // song.
                if (menuHolder.song != null) {
                    menuHolder.togglePlayback(menuHolder.song);
                    menuHolder.song = null;
                }
            } else if (itemId == 2) {
                if (menuHolder.song != null) {
                    menuHolder.toggleOption(position, menuItem);
                }
            } else if (itemId == 5) {
                if (menuHolder.song != null) {
                    menuHolder.owner.confirmRemoveTrack(menuHolder.song);
                    menuHolder.song = null;
                }
            } else if (itemId == 3) {
                // The first row cannot move up. Position 0 is skipped; position 3 is moved to 2.
                if (menuHolder.position > 0) {
                    // refresh reloads the list view. So the scroll position is saved before the
                    // move, under the "PagePlaylist" key, and restored after it.
                    ListScrollHelper.saveScroll(menuHolder.owner.playlistView, "PagePlaylist");
                    PlaybackQueue.moveQueueItem(menuHolder.position, menuHolder.position - 1);
                    menuHolder.owner.refresh();
                    ListScrollHelper.restoreScroll(menuHolder.owner.playlistView, "PagePlaylist");
                }
            } else if (itemId == 4) {
                // The last row cannot move down. With 5 rows, position 4 is skipped and position 2
                // moves to 3.
                if (menuHolder.position < menuHolder.owner.playlistView.getAdapter().getCount() - 1) {
                    ListScrollHelper.saveScroll(menuHolder.owner.playlistView, "PagePlaylist");
                    PlaybackQueue.moveQueueItem(menuHolder.position, menuHolder.position + 1);
                    menuHolder.owner.refresh();
                    ListScrollHelper.restoreScroll(menuHolder.owner.playlistView, "PagePlaylist");
                }
            } else {
                Toast.makeText(menuHolder.owner.activity.getApplicationContext(), menuItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

}
