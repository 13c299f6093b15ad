package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.support.v4.app.Fragment;

public class MainPagerAdapter extends android.support.v4.app.ac {

    public MainPagerAdapter(android.support.v4.app.t fragmentManager) {
        super(fragmentManager);
    }

    public com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip.TabInfo[] getTabs() {
        return null;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public Fragment a(int position) {
        return null;
    }
}
