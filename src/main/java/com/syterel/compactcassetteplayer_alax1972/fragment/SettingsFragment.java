/*
 * Hosts the settings screen as a tabbed ViewPager and registers itself in AppState while its view
 * exists, so the player screen can switch pages through selectPage. The open page is restored from
 * Settings when the view is built and written back in onPause. With the Carbon theme the tab strip
 * gets a repeating footer tile. The registration is cleared in onDestroyView after the adapter is
 * detached and the backgrounds are reset.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.SlidingTabLayout;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class SettingsFragment extends Fragment implements View.OnClickListener, ToggleListener {

    private ManagedViewPager viewPager;
    private PagerAdapter pagerAdapter;
    Activity activity;
    View rootView;
    SlidingTabLayout tabLayout;

    /**
     * Registering here makes page requests from other screens reach this instance as soon as
     * onCreateView runs. It also installs a ConsumeTouchListener on the root view.
     */
    private void setupTouchBlocker() {
        try {
            AppState.setSettingsFragment(this);

            rootView.setOnTouchListener(new ConsumeTouchListener(this));
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    private void applyFooterBackground() {
        CassetteColor theme = UserSettings.getTheme();
        // Other themes keep the tab strip background set by the layout.
        if (theme == CassetteColor.Carbon) {
            ThemeDrawables.clearBackground(tabLayout);
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            final BitmapDrawable fBgTile = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.xc_footer_tile, opt));
            // Repeating on both axes fills the whole strip with the small decoded tile.
            fBgTile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ThemeDrawables.setBackgroundCompat(tabLayout, fBgTile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        try {
            activity = getActivity();

            setupTouchBlocker();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        // Kept in its own try block, so a failure while registering does not skip the pager and
        // tab setup.
        try {
            ThemeDrawables.applyBackground(activity, rootView);

            viewPager = rootView.findViewById(R.id.settings_pager);
            pagerAdapter = new SettingsPagerAdapter(this, getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Restores the page that onPause saved last time.
            viewPager.setCurrentItem(Settings.getPageSettings());

            tabLayout = rootView.findViewById(R.id.settings_sliding_tabs);
            tabLayout.setViewPager(viewPager);

            applyFooterBackground();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        return rootView;
    }

    public void refresh() {
        // onToggle has an empty body here, so refresh and onViewCreated change nothing on screen.
        onToggle(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refresh();
    }

    public void selectPage(int pageIndex) {
        try {
            // Out-of-range indexes throw and are reported by the catch below instead of reaching
            // the pager. The player screen's request for index 2 passes only when PAGE_COUNT is
            // greater than 2.
            if (pageIndex < 0 || pageIndex >= SettingsPagerAdapter.PAGE_COUNT) {
                throw new IndexOutOfBoundsException();
            }

            // Skips the pager call when the requested page is already showing.
            if (pageIndex != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(pageIndex);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onToggle(boolean animate) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Remember the current page
        try {
            // Saved on every pause so onCreateView can reopen the same tab.
            Settings.setPageSettings(viewPager.getCurrentItem());
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached and the strip reset before the base teardown.
        viewPager.setAdapter(null);
        ThemeDrawables.clearBackground(rootView);
        if (tabLayout != null) {
            ThemeDrawables.clearBackground(tabLayout);
            tabLayout.reset();
        }
        // Cleared so that callers such as the player's click handlers, which null-check this
        // value, stop addressing a destroyed view.
        AppState.setSettingsFragment(null);
        super.onDestroyView();
    }
}
