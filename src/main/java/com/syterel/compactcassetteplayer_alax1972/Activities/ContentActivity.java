/*
 * Base for the content windows: onCreate applies the user theme, inflates the layout, attaches the
 * subclass's pager adapter, selects the subclass's first page, links the tab strip and then
 * registers the window. onToggle forwards a toggle to each cached page fragment that listens for
 * it, and onDestroy unregisters the window and resets the tab strip.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.SlidingTabLayout;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

/**
 * A window of the library browser: its pages in a pager under a tab strip, registered with AppState while open.
 */
abstract class ContentActivity extends FragmentActivity implements ToggleListener {
    /**
     * Package-private so subclasses can read the current page in onPause; it stays null if
     * onCreate failed before assigning it.
     */
    ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;

    abstract MainPagerAdapter createPagerAdapter();

    abstract void register(boolean open);

    int getFirstPage() {
        return 0;
    }

    @Override
    public void onToggle(boolean force) {
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // A null result fails the instanceof test, so pages without a cached fragment are
                // skipped.
                Fragment fragment = pagerAdapter.getCachedFragment(i);

                if (fragment instanceof ToggleListener)
                    ((ToggleListener) fragment).onToggle(force);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views use it, and the theme
        // drawables and colors are loaded from it before any view is built.
        setTheme(UserSettings.getThemeResId());

        ThemeDrawables.loadThemeDrawables(getTheme());
        ThemeColors.loadThemeColors(getTheme());

        setContentView(R.layout.activity_content);

        try {
            ThemeDrawables.applyBackground(this, findViewById(R.id.root_layout));

            pager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = createPagerAdapter();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(getFirstPage());

            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setViewPager(pager);

            // Reached only when every earlier step succeeded, so a failed setup never registers
            // the window.
            register(true);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onDestroy() {
        register(false);

        // tabLayout stays null when onCreate failed before finding it.
        if (tabLayout != null)
            tabLayout.reset();

        super.onDestroy();
    }
}
