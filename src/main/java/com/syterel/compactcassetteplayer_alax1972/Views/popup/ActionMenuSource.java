/*
 * Wraps an optional menu: lookups return null and show does nothing while the menu is null.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

import android.view.View;

public abstract class ActionMenuSource {
    public ActionMenu menu;

    public ActionMenuItem getItem(int itemId) {
        return findItem(itemId);
    }

    public ActionMenuItem findItem(int itemId) {
        return menu != null ? menu.findItem(itemId) : null;
    }

    public void show(View anchor) {
        if (menu != null)
            menu.show(anchor);
    }
}
