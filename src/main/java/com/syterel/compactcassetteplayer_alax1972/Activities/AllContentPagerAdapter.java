/*
 * Builds the four-page tab pager for the all-content screen, with tabs in the order artists,
 * albums, songs and folders. Each tab's label comes from string resources, and its off/on icon ids
 * are resolved once from the owner's theme in the constructor. getItem builds the matching
 * fragment for a position and passes it the owner's content parameters as arguments.
 * instantiateItem and destroyItem keep a position-to-fragment map in step with the pager, so the
 * owner can look up the live fragment.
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
import com.syterel.compactcassetteplayer_alax1972.fragment.FoldersFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.PageAlbums;
import com.syterel.compactcassetteplayer_alax1972.fragment.PageArtists;
import com.syterel.compactcassetteplayer_alax1972.fragment.SongsPageFragment;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

class AllContentPagerAdapter extends MainPagerAdapter {
    final ActivityAllContent owner;
    /**
     * Holds only the fragments the pager currently has instantiated, because destroyItem removes
     * them. A lookup for a page that is not instantiated returns null.
     */
    SparseArray fragments = new SparseArray();

    public AllContentPagerAdapter(ActivityAllContent owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
        initTabs();
    }

    private TabInfo[] tabs;

    private void initTabs() {
        Resources.Theme theme = owner.getTheme();

        // Array order defines the tab positions and must match the branches in getItem: index 0 is
        // artists, 1 albums, 2 songs and 3 folders.
        tabs = new TabInfo[]{
                new TabInfo(owner.getResources().getString(R.string.page_artists),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconArtistsOff),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconArtistsOn)),

                new TabInfo(owner.getResources().getString(R.string.page_albums),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconAlbumsOff),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconAlbumsOn)),

                new TabInfo(owner.getResources().getString(R.string.page_songs),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOff),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOn)),

                new TabInfo(owner.getResources().getString(R.string.page_folders),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconFoldersOff),
                        ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconFoldersOn))
        };
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        try {
            // Each call creates a new fragment. Positions outside 0 to 3 fall through and return
            // null, and an exception during creation is reported and also yields null.
            if (position == 0) {
                PageArtists tabArtists = new PageArtists();
                tabArtists.setArguments(owner.getContentParams());

                fragment = tabArtists;
            } else if (position == 1) {
                PageAlbums tabAlbums = new PageAlbums();
                tabAlbums.setArguments(owner.getContentParams());

                fragment = tabAlbums;
            } else if (position == 2) {
                SongsPageFragment songsFragment = new SongsPageFragment();
                songsFragment.setArguments(owner.getContentParams());

                fragment = songsFragment;
            } else if (position == 3) {
                FoldersFragment foldersFragment = new FoldersFragment();
                foldersFragment.setArguments(owner.getContentParams());

                fragment = foldersFragment;
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment currentFragment = (Fragment) super.instantiateItem(container, position);

        // Stores whatever the superclass returned, so a fragment it hands back for this position
        // replaces any earlier entry there.
        fragments.put(position, currentFragment);

        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass call, so the map never points at a page that
        // is being torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Fixed at 4 to match the four TabInfo entries; changing one requires changing the other.
        return 4;
    }

    public Fragment getCachedFragment(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public TabInfo[] getTabs() {
        return tabs;
    }
}
