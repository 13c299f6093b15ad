/*
 * Passes ViewPager callbacks on to the tab layout. It moves the strip's indicator and scroll
 * position as pages scroll or are selected, and forwards callbacks to the layout's optional
 * pageListener. scrollState records the pager's drag state, so a selection jumps the indicator
 * only when the pager is idle; during a drag or settle, onPageScrolled tracks the position
 * instead.
 */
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
    public void onPageSelected(int position)
    {
        // State 0 is the idle state; while dragging or settling, onPageScrolled keeps the
        // indicator in step.
        if (scrollState == 0)
        {
            tabLayout.tabStrip.setScrollPosition(position, 0.0F);
            tabLayout.scrollToTab(position, 0);
        }
        
        if (tabLayout.pageListener != null)
            tabLayout.pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        scrollState = state;
        if (tabLayout.pageListener != null)
            tabLayout.pageListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int positionIndex, float positionOffset, int positionOffsetPixels)
    {
        int tabCount = tabLayout.tabStrip.getChildCount();
        // An index outside the tab range skips both the strip update and the forwarded callback.
        if (tabCount != 0 && positionIndex >= 0 && positionIndex < tabCount)
        {
        	tabLayout.tabStrip.setScrollPosition(positionIndex, positionOffset);
            View selectedTab = tabLayout.tabStrip.getChildAt(positionIndex);
            int tabOffset;
            
            if (selectedTab != null)
            {
            	// The fractional scroll becomes pixels within the tab: width 200 and offset 0.25
            	// give 50.
            	tabOffset = (int)(selectedTab.getWidth() * positionOffset);
            }
            else
            {
            	tabOffset = 0;
            }
            
            tabLayout.scrollToTab(positionIndex, tabOffset);
            
            if (tabLayout.pageListener != null)
                tabLayout.pageListener.onPageScrolled(positionIndex, positionOffset, positionOffsetPixels);
        }
    }

    private int scrollState;
    final SlidingTabLayout tabLayout;
}
