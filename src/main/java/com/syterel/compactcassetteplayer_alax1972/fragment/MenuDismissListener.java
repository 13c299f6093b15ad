/*
 * Reacts to a popup being dismissed by passing the menu's volume popup to the menu's
 * item-selection handler, reporting any exception instead of rethrowing it.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import com.syterel.compactcassetteplayer_alax1972.Views.popup.PopupDismissListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class MenuDismissListener implements PopupDismissListener {

    final PlayerMenu menu;
    final FragmentPlayerBase fragment;

    MenuDismissListener(PlayerMenu menu, FragmentPlayerBase fragment) {

        this.menu = menu;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {

        // Exceptions from the handler are caught here, so a failure never propagates out of the
        // dismiss callback.
        try {

            menu.handleItemSelected(menu.volumePopup);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
