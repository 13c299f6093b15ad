/*
 * Keeps one row's views and copies an item's state into them on each update.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemHolder {
    final View row;
    final ImageView icon;
    final TextView title;
    final CheckBox check;

    MenuItemHolder(View row, ImageView icon, TextView title, CheckBox check) {
        this.row = row;
        this.icon = icon;
        this.title = title;
        this.check = check;
    }

    /**
     * A null icon collapses the icon view, and a style of 0 hides the title, leaving rows with
     * only an icon. The check box appears only for checkable items. The enabled state goes to the
     * row and to each child, so they all look disabled together.
     */
    public void update(ActionMenuItem item, int style) {
        icon.setImageDrawable(item.getIcon());
        icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);

        title.setText(item.getTitle());
        title.setVisibility(style != 0 ? View.VISIBLE : View.GONE);

        check.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
        check.setChecked(item.isChecked());

        row.setEnabled(item.isEnabled());
        icon.setEnabled(item.isEnabled());
        title.setEnabled(item.isEnabled());
        check.setEnabled(item.isEnabled());
    }
}
