package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

import android.view.View;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{

    TabPageChangeListener(SlidingTabLayout tabLayout)
    {
       this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int i)
    {
        if (scrollState == 0)
        {
            tabLayout.tabStrip.setScrollPosition(i, 0.0F);
            tabLayout.scrollToTab(i, 0);
        }
        
        if (tabLayout.pageListener != null)
            tabLayout.pageListener.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        scrollState = i;
        if (tabLayout.pageListener != null)
            tabLayout.pageListener.onPageScrollStateChanged(i);
    }

    @Override
    public void onPageScrolled(int positionIndex, float positionOffset, int positionOffsetPixels)
    {
        int tabCount = tabLayout.tabStrip.getChildCount();
        if (tabCount != 0 && positionIndex >= 0 && positionIndex < tabCount)
        {
        	tabLayout.tabStrip.setScrollPosition(positionIndex, positionOffset);
            View selectedTab = tabLayout.tabStrip.getChildAt(positionIndex);
            int i1;
            
            if (selectedTab != null)
            {
            	i1 = (int)(selectedTab.getWidth() * positionOffset);
            }
            else
            {
            	i1 = 0;
            }
            
            tabLayout.scrollToTab(positionIndex, i1);
            
            if (tabLayout.pageListener != null)
                tabLayout.pageListener.onPageScrolled(positionIndex, positionOffset, positionOffsetPixels);
        }
    }

    private int scrollState;
    final SlidingTabLayout tabLayout;
}
