/*
 * Routes clicks in the playlist action menu to the playlist fragment's dialogs. Each click is
 * keyed by the item id set when PlaylistActionMenu builds the menu: 1 load, 2 save, 3 clear and 4
 * sort.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItemListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class PlaylistActionItemListener implements ActionMenuItemListener {
    final PlaylistActionMenu menu;
    final PlaylistFragment page;

    PlaylistActionItemListener(PlaylistActionMenu menu, PlaylistFragment page) {
        this.menu = menu;
        this.page = page;
    }

    @Override
    public void onItemClick(ActionMenu source, int position, int itemId) {
        try {
            // The item is looked up by position only so the fallback toast can show its title. Any
            // id other than 1 to 4 just reports that title.
            ActionMenuItem menuItem = menu.menu.getItem(position);
            if (itemId == 1) {
                menu.page.showLoadDialog();
            } else if (itemId == 2) {
                menu.page.showSaveDialog();
            } else if (itemId == 3) {
                menu.page.showClearDialog();
            } else if (itemId == 4) {
                menu.page.showSortDialog();
            } else {
                Toast.makeText(menu.page.activity.getApplicationContext(), menuItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Failures in the lookup or in the dialogs are passed to ErrorReporter, not thrown
            // back into the menu.
            ErrorReporter.show2(ex);
        }
    }

}
