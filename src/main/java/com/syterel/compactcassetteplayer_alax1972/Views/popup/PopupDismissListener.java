/*
 * Callback run after the action menu's popup has closed, for any reason.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

public interface PopupDismissListener {

    void onDismiss();
}
