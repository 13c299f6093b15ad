/*
 * Supplies the two pages of an artist screen to a view pager: an albums page at position 0 and a
 * songs page at position 1. Each page is built fresh in getItem with the activity's content filter
 * as its arguments. Tab titles and off/on icons are resolved from the activity's theme once, in
 * the constructor. instantiateItem and destroyItem keep a position-to-fragment map in step with
 * the pages the base adapter attaches, so getCachedFragment returns a live page or null when that
 * position is not instantiated.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.fragment.PageAlbums;
import com.syterel.compactcassetteplayer_alax1972.fragment.SongsPageFragment;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

class ArtistPagerAdapter extends MainPagerAdapter {
    final ActivityArtistContent activity;
    private TabInfo[] tabs;
    /**
     * Holds only the pages currently instantiated: entries are added in instantiateItem and
     * removed in destroyItem.
     */
    SparseArray fragments = new SparseArray();

    public ArtistPagerAdapter(ActivityArtistContent activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        // Runs in the constructor so getTabs never returns null once the adapter exists.
        setupTabs();
    }

    @Override
    public TabInfo[] getTabs() {
        return this.tabs;
    }

    private void setupTabs()
    {
        Resources.Theme theme = this.activity.getTheme();
        // The array order must match getItem's positions, index 0 albums and index 1 songs; each
        // TabInfo takes a title, then the off icon, then the on icon.
        this.tabs = new TabInfo[]{
           new TabInfo(this.activity.getResources().getString(R.string.page_albums),
           ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconAlbumsOff),
          ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconAlbumsOn)),
          new TabInfo(this.activity.getResources().getString(R.string.page_songs),
          ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOff),
          ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOn))};
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1, or an exception while building the page, returns null.
        Fragment fragment = null;
        try {
            if (position == 0) {
                PageAlbums tabAlbums = new PageAlbums();
                tabAlbums.setArguments(this.activity.getContentFilter());
               fragment = tabAlbums;
            } else if (position == 1) {
               SongsPageFragment songsFragment = new SongsPageFragment();
                songsFragment.setArguments(this.activity.getContentFilter());
               fragment = songsFragment;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so the returned object is cached rather than a new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must match the length of the tabs array and the positions handled in getItem.
        return 2;
    }

    public Fragment getCachedFragment(int position) {
        return (Fragment) this.fragments.get(position);
    }
}
