/*
 * Handles selections in the player menu. The item with id 1 switches the ShowcaseActivity's
 * full-screen mode, and any other item shows a short toast of its title followed by " selected".
 * In both cases PlayerMenu.handleItemSelected then refreshes the volume fragment if the popup
 * reports a change. Exceptions go to ErrorReporter.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItemListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class MenuItemClickListener implements ActionMenuItemListener {

    final PlayerMenu menu;
    final FragmentPlayerBase fragment;

    MenuItemClickListener(PlayerMenu menu, FragmentPlayerBase fragment) {

        this.menu = menu;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ActionMenu source, int index,
                            int itemId) {

        try {

            // The item is looked up by its index in the popup, while the action is chosen by
            // itemId.
            ActionMenuItem actionItem = menu.volumePopup.getItem(index);

            if (itemId == 1) {
                ((ShowcaseActivity) menu.fragment.activity)
                        .toggleFullScreenMode();

            } else {
                Toast.makeText(menu.fragment.activity.getApplicationContext(),
                        actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
            }

            menu.handleItemSelected(menu.volumePopup);

        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
