/*
 * Supplies the single page of a folder's content screen: one songs tab with a title and themed off
 * and on icons, and a songs fragment whose arguments come from the activity's content filter. The
 * pager asks getItem for position 0. instantiateItem stores each fragment it returns in a
 * position-keyed cache, and destroyItem clears that entry, so getCachedFragment gives the activity
 * the live page.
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
import com.syterel.compactcassetteplayer_alax1972.fragment.SongsPageFragment;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

class FolderPagerAdapter extends MainPagerAdapter {
    final ActivityFolderContent activity;
    private TabInfo[] tabs;
    /**
     * Position-keyed cache of the fragments that are currently instantiated. instantiateItem fills
     * it, destroyItem empties it and getCachedFragment reads it.
     */
    SparseArray fragments = new SparseArray();

    public FolderPagerAdapter(ActivityFolderContent activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        // Runs after the activity is assigned because building the tabs reads the activity's theme
        // and resources.
        setupTabs();
    }

    @Override
    public TabInfo[] getTabs() {
        return this.tabs;
    }

    private void setupTabs()
    {
        Resources.Theme theme = this.activity.getTheme();
       // Holds one entry, which matches getCount's single page. The icon ids are resolved from
       // theme attributes, so they follow the activity's current theme.
       this.tabs = new TabInfo[]{
          new TabInfo( activity.getResources().getString(R.string.page_songs),
          ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOff),
         ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSongsOn))};
    }

    @Override
    public Fragment getItem(int position) {
        SongsPageFragment fragment;
        if (position == 0) {
            // A failure while creating the fragment or reading the content filter is reported and
            // becomes a null page rather than escaping.
            try {
               fragment = new SongsPageFragment();
                fragment.setArguments(this.activity.getContentFilter());
            } catch (Exception ex) {
                ErrorReporter.report(ex);
                fragment = null;
            }
        } else {
            fragment = null;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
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
        return 1;
    }

    public Fragment getCachedFragment(int position) {
        return (Fragment) this.fragments.get(position);
    }
}
