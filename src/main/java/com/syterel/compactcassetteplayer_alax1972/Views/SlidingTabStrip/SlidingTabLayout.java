/*
 * Shows a horizontally scrolling tab bar bound to a ViewPager. setViewPager clears the TabStrip
 * child, installs a TabPageChangeListener on the pager and adds one blank, clickable, fixed-size
 * view per adapter page. TabStrip paints icons and text from the adapter's TabInfo array. Pager
 * scroll events come back through the listener into scrollToTab and TabStrip.setScrollPosition,
 * and are passed on to the optional pageListener. The pager's adapter must be a MainPagerAdapter.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.syterel.compactcassetteplayer_alax1972.R;
import android.support.v4.view.ViewPager;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;

public class SlidingTabLayout extends HorizontalScrollView
{

    public SlidingTabLayout(Context context)
    {
      this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
    	this(context, attrs, 0);
    }
    
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);

    	setHorizontalScrollBarEnabled(false);
    	setFillViewport(true);
    	// A 24 dp margin in pixels keeps part of the previous tab visible when scrolling to a tab.
    	scrollOffset = (int) (24.0F * getResources().getDisplayMetrics().density);

    	tabStrip = new TabStrip(context);
    	addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Scrolls so the tab plus positionOffset pixels sits scrollOffset from the left edge: tab left
     * 300, offset 50 and scrollOffset 48 give 302; the first tab with zero offset scrolls to its
     * own left with no margin.
     */
    final void scrollToTab(int position, int positionOffset)
    {
    	int tabCount = tabStrip.getChildCount();
    	if (tabCount == 0 || position < 0 || position >= tabCount)
    		return;

    	View tabView = tabStrip.getChildAt(position);

    	if (tabView != null)
    	{
    		int left = tabView.getLeft() + positionOffset;
    		if (position > 0 || positionOffset > 0)
    			left -= scrollOffset;
    		
    		scrollTo(left, 0);
    	}
    }

    private void populateTabs()
    {
    	Resources r = getResources();
    	// The cast fails if the pager uses any other adapter type.
    	adapter = (MainPagerAdapter)viewPager.getAdapter();
    	
    	// One listener instance is shared by every tab view.
    	TabClickListener clickListener = new TabClickListener(this);
    	tabStrip.setTabInfos(adapter.getTabs());
    	viewPager.getCurrentItem();
    	
    	for (int i = 0; i < adapter.getCount(); i++)
    	{
    		View tabView = new View(getContext());
    		// Each tab is a plain View sized from dimension resources; its visible content is
    		// painted by TabStrip, not by the view.
    		FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(r.getDimensionPixelSize(R.dimen.sliding_tab_width),
    				r.getDimensionPixelSize(R.dimen.sliding_tab_height));
    				
    				tabView.setLayoutParams(params);
    				tabView.setOnClickListener(clickListener);
    				tabStrip.addView(tabView);
    	}
    }

    public void reset()
    {
    	if (tabStrip != null)
    	{
    		// Releasing drawables clears TabStrip's textPaint, so its next draw reloads them.
    		tabStrip.releaseDrawables();
    		tabStrip.removeAllViews();
    	}
    }

    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	
    	// Restores the scroll for the pager's current page when the bar is shown again.
    	if (viewPager != null)
    		scrollToTab(viewPager.getCurrentItem(), 0);
    	
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
    	// The listener is not put on the pager; TabPageChangeListener forwards pager callbacks to
    	// it.
    	pageListener = listener;
    }

    public void setViewPager(ViewPager pager)
    {
    	// Old tab views are removed first so repopulating does not add a duplicate set.
    	tabStrip.removeAllViews();
    	viewPager = pager;
    	
    	if (pager != null)
    	{
    		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    		populateTabs();
    	}
    }

    
    private int scrollOffset;
   
    MainPagerAdapter adapter;
    
    ViewPager.OnPageChangeListener pageListener;
    ViewPager viewPager;
    final TabStrip tabStrip;
}
