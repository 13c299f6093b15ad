package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.SlidingTabLayout;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class ActivityAllContent extends FragmentActivity implements ToggleListener {
    private ViewPager pager;
    private AllContentPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;

    public Bundle getContentParams() {
        Bundle params = new Bundle();
        params.putSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE", ContentMode.FullContent);
        return params;
    }

    @Override
    public void onToggle(boolean force) {
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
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
        setTheme(UserSettings.getThemeResId());

        ThemeDrawables.loadThemeDrawables(getTheme());
        ThemeColors.loadThemeColors(getTheme());

        setContentView(R.layout.activity_content);

        try {
            ThemeDrawables.applyBackground(this, findViewById(R.id.root_layout));

            pager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = new AllContentPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(Settings.getPageAllContent());

            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setViewPager(pager);

            AppState.setAllContentActivity(this);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            Settings.setPageAllContent(pager.getCurrentItem());
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onDestroy() {
        AppState.setAllContentActivity((ActivityAllContent) null);

        if (tabLayout != null)
            tabLayout.reset();

        super.onDestroy();
    }
}
