/*
 * Builds the popup behind the player's menu key. It is a VolumePopup stored both in the inherited
 * menu field and in volumePopup, holding a single ActionMenuItem with id 1 that
 * FragmentPlayerBase.updateFullScreenMenu retitles. Item clicks go to MenuItemClickListener and
 * dismissal goes to MenuDismissListener, and each receives this menu and the fragment.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.Context;
import android.content.res.Configuration;

import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuSource;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.VolumePopup;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;

class PlayerMenu extends ActionMenuSource {

    final FragmentPlayerBase fragment;
    VolumePopup volumePopup;

    public PlayerMenu(FragmentPlayerBase fragment, Context context) {

        this.fragment = fragment;

        // fragment.activity must already be set here. The third argument is 1 only on a
        // normal-size screen outside full-screen mode, otherwise 0, and it is fixed at
        // construction.
        menu = volumePopup = new VolumePopup(context,
                1,
                DeviceUtils.getScreenSizeClass(fragment.activity) == Configuration.SCREENLAYOUT_SIZE_NORMAL && !UserSettings.isFullScreenMode() ? 1 : 0);

        volumePopup.addItem(new ActionMenuItem(1));

        volumePopup.setItemListener(new MenuItemClickListener(this, fragment));

        volumePopup.setDismissListener(new MenuDismissListener(this, fragment));
    }

    /**
     * Refreshes the volume fragment only when AppState holds one, the menu is a VolumePopup, and
     * that popup reports a change.
     */
    void handleItemSelected(ActionMenu actionMenu) {

        if (AppState.getVolumeFragment() != null) {

            if (actionMenu instanceof VolumePopup) {

                VolumePopup volumeMenu = (VolumePopup) actionMenu;

                if (volumeMenu.isChanged())
                    AppState.getVolumeFragment().refreshUi();
            }
        }
    }
}
