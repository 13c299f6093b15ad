/*
 * Builds the playlist page's action menu: four items (open, save, clear, sort), each with a title
 * and an icon that follows the theme. Their ids, 1 to 4, are the keys that
 * PlaylistActionItemListener switches on. The listener gets this object, so it reaches the page
 * through this menu. Orientation and theme are read once, here in the constructor, so the built
 * menu does not follow later changes.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.Context;
import android.content.res.Configuration;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenu;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuSource;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;

class PlaylistActionMenu extends ActionMenuSource {
    final PlaylistFragment page;

    public PlaylistActionMenu(PlaylistFragment page, Context context) {
        super();

        this.page = page;
        // The column argument is 0 in landscape and 1 in any other orientation.
        int columns =  DeviceUtils.getOrientation(page.activity) == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        this.menu = new ActionMenu(context, 1, columns);
        ActionMenuItem item;
        // With the Beige theme each item uses the _x variant of its drawable. If an id here
        // changes without a matching change in PlaylistActionItemListener, that item falls through
        // to the generic toast.
        item = new ActionMenuItem(1, page.getResources().getString(R.string.action_open),
                page.getResources().getDrawable((UserSettings.getTheme() == CassetteColor.Beige) ? R.drawable.ic_list_open_x : R.drawable.ic_list_open));
        this.menu.addItem(item);
        item = new ActionMenuItem(2, page.getResources().getString(R.string.action_save),
                page.getResources().getDrawable((UserSettings.getTheme() == CassetteColor.Beige) ? R.drawable.ic_list_save_x : R.drawable.ic_list_save));
        this.menu.addItem(item);
        item = new ActionMenuItem(3, page.getResources().getString(R.string.action_clean),
                page.getResources().getDrawable((UserSettings.getTheme() == CassetteColor.Beige) ? R.drawable.ic_list_del_x : R.drawable.ic_list_del));
        this.menu.addItem(item);
        item = new ActionMenuItem(4, page.getResources().getString(R.string.action_sort_by),
                page.getResources().getDrawable((UserSettings.getTheme() == CassetteColor.Beige) ? R.drawable.ic_list_sort_x : R.drawable.ic_list_sort));
        this.menu.addItem(item);
        // Set last, after all four items have been added.
        this.menu.setItemListener(new PlaylistActionItemListener(this, page));
    }
}
