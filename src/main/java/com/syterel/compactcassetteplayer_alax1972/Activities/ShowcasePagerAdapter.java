/*
 * Backs the showcase pager with three pages (settings, player and playlist), which getItem creates
 * and FragmentStatePagerAdapter keeps, saving and restoring their state. A position-keyed cache
 * mirrors the live fragments. instantiateItem adds each one, destroyItem removes it,
 * updateFragment lets a caller swap in a replacement, and getCachedFragment reads it.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.fragment.FullscreenPlayerFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.PlayerFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.PlaylistFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.SettingsFragment;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class ShowcasePagerAdapter extends FragmentStatePagerAdapter {
    final FragmentActivity activity;
    SparseArray fragments = new SparseArray();

    public ShowcasePagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            if (position == 0) {
                fragment = new SettingsFragment();
            } else if (position == 1) {
                // The full-screen setting is read only when the page is created, so a change shows
                // once the player page is rebuilt.
                if (UserSettings.isFullScreenMode()) {
                    fragment = new FullscreenPlayerFragment();
                } else {
                    fragment = new PlayerFragment();
                }
            } else if (position == 2) {
                fragment = new PlaylistFragment();
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        // A position above 2, or a constructor that throws, returns null after the error is
        // reported.
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Caching here rather than in getItem also records fragments the base adapter already
        // holds, such as ones restored from saved state, which never pass through getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.fragments.put(position, fragment);
        return fragment;
    }

    public void updateFragment(ViewGroup container, int position, Fragment fragment) {
        // Only the cache changes. The container is ignored, and the pager keeps whatever fragment
        // it already shows.
        this.fragments.put(position, fragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped from the cache before the base class removes the fragment, so
        // getCachedFragment does not return a page that is being destroyed.
        this.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    public Fragment getCachedFragment(int position) {
        return (Fragment) this.fragments.get(position);
    }
}
