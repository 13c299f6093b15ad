/*
 * Callback for a row click, given the menu, the row position and the item id.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

public interface ActionMenuItemListener {

    void onItemClick(ActionMenu source, int position, int itemId);
}
