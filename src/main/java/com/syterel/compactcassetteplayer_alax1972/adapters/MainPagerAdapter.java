package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public MainPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo[] getTabs() {
        return null;
    }

    public Fragment getCachedFragment(int position) {
        return null;
    }

    /**
     * A nested pager shares its activity's fragment manager: when its page is added by a transaction
     * of the outer pager, its own transaction is committed here and run by that same pass.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
}
