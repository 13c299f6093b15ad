/*
 * Supplies the settings screen's four pages to a pager, along with one TabInfo per page holding a
 * title and off and on icons. The icons come from the activity theme when the adapter is built.
 * Positions 0 to 3 map to SettingsPage, AlbumsPageFragment, CassettesFragment and VolumeFragment,
 * in the same order as the tabs. The adapter also keeps a map from position to each fragment the
 * pager has instantiated, and drops an entry when its page is destroyed.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

class SettingsPagerAdapter extends MainPagerAdapter {

    /**
     * Must equal the length of tabs and the number of branches in getItem; adding a page means
     * changing all three together.
     */
    public static final int PAGE_COUNT = 4;
    private TabInfo[] tabs;
    final SettingsFragment settings;

    /**
     * Raw SparseArray keyed by page position; it holds only the pages that are instantiated now.
     */
    SparseArray fragmentCache = new SparseArray();

    public SettingsPagerAdapter(SettingsFragment settings, FragmentManager fm) {
        super(fm);

        this.settings = settings;

        createTabs();
    }

    /**
     * Needs settings.activity to be set at construction, because the theme is read here. Icons are
     * resolved once, so a later theme change does not reach them.
     */
    private void createTabs() {
        Resources.Theme theme = settings.activity.getTheme();
        tabs = new TabInfo[]{
            new TabInfo(
            settings.getResources().getString(R.string.page_settings),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSettingsOff),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconSettingsOn)
            ),
            new TabInfo(
            settings.getResources().getString(R.string.page_view),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconLevelsOff),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconLevelsOn)
            ),
            new TabInfo(
            settings.getResources().getString(R.string.page_cassettes),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconCassettesOff),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconCassettesOn)
            ),
            new TabInfo(
            settings.getResources().getString(R.string.page_volume),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconVolumeOff),
            ThemeDrawables.getThemeResourceId(theme, R.attr.attrIconVolumeOn)
            )
        };
    }

    /**
     * A position outside 0 to 3 returns null; an exception thrown while building a page is passed
     * to ErrorReporter.show2, and null is returned as well.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment result = null;

        try {
            if (position == 0) {
                result = new SettingsPage();
            } else if (position == 1) {
                result = new AlbumsPageFragment();
            } else if (position == 2) {
                result = new CassettesFragment();
            } else if (position == 3) {
                result = new VolumeFragment();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Caching here rather than in getItem records whatever fragment super returns for this
        // position, including one it did not build through getItem.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // The entry is removed before super runs, so the cache never lists a page that has been
        // torn down.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public TabInfo[] getTabs() {
        return tabs;
    }
}
