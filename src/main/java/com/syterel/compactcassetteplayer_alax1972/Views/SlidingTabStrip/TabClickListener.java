/*
 * Selects the pager page whose index matches the clicked view's position among the tab strip's
 * children.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

import android.view.View;

class TabClickListener implements android.view.View.OnClickListener
{

    TabClickListener(SlidingTabLayout slidingTabLayout)
    {
       tabLayout = slidingTabLayout;
    }

    @Override
    public void onClick(View view)
    {
      // Matches by reference in a linear scan, so a view not in the strip leaves the page
      // unchanged.
      for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
      {
        if (view == tabLayout.tabStrip.getChildAt(i))
        {
          tabLayout.viewPager.setCurrentItem(i);
          break;
        }
      }
    }

    final SlidingTabLayout tabLayout;
}
