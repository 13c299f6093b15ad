package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.support.v4.app.Fragment;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public MainPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo[] getTabs() {
        return null;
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
