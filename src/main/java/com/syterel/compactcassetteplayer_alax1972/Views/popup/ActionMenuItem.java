/*
 * Holds the state of one menu row. Its fixed id is used for lookup and in click reports, alongside
 * an optional title and icon. The enabled, checkable and checked flags are read by MenuItemHolder
 * when it draws the row. Each item starts enabled, not checkable and unchecked, and the checked
 * flag changes only through setChecked.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

import android.graphics.drawable.Drawable;

public class ActionMenuItem {
    private final int id;
    private String title;
    private Drawable icon;
    private boolean enabled = true;
    private boolean checkable = false;
    private boolean checked = false;

    public ActionMenuItem(int id) {
        // Title and icon start null; a null icon is hidden when the row is drawn.
        this(id, null, null);
    }

    public ActionMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
