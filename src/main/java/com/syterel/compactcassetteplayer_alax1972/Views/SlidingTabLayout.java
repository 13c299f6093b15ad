package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v4.view.cg;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.TabsAdapter;

/**
 * This class provides a horizontally scrolling view containing a row of tabs. The
 * linked ViewPager provides the scroll distance and position of the tabs.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private int tabScrollOffset;

	final SlidingTabStrip tabStrip;

	TabsAdapter adapter;

	ViewPager viewPager;

	cg pageChangeListener;

	public SlidingTabLayout(final Context context) {
		this(context, null);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Disable the horizontal scroll bar
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);

		final DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Scroll offset applied when scrolling to a tab
		tabScrollOffset = (int) (24.0F * metrics.density);

		// Create our tab strip
		tabStrip = new SlidingTabStrip(context);

		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Scroll the tab strip to show the given tab.
	 */
	final void scrollToTab(int tabIndex, final int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();

		// If we have no tabs, or the tab is off the edge of the view, just return immediately
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		final View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int newScrollX = selectedChild.getLeft() + positionOffset;

			// Apply the scroll offset unless we're at the very start
			if (tabIndex > 0 || positionOffset > 0) {
				newScrollX -= tabScrollOffset;
			}

			scrollTo(newScrollX, 0);
		}
	}

	private void populateTabStrip() {
		final Resources r = getResources();
		adapter = ((TabsAdapter) viewPager.getAdapter());
		final TabClickListener localListener = new TabClickListener(this);

		tabStrip.setTabItems(adapter.getTabItems());

		viewPager.getCurrentItem();

		for (int i = 0; i < adapter.getTabCount(); i++) {
			LayoutParams tempParams = new LayoutParams(r.getDimensionPixelSize(R.dimen.sliding_tab_width),
					r.getDimensionPixelSize(R.dimen.sliding_tab_height));

			View tabView = new View(getContext());

			tabView.setLayoutParams(tempParams);

			tabView.setOnClickListener(localListener);

			tabStrip.addView(tabView);
		}
	}

	public void clearTabs() {
		if (tabStrip != null) {
			tabStrip.reset();
			tabStrip.removeAllViews();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Sets the page change listener.
	 */
	public void setOnPageChangeListener(final cg listener) {
		pageChangeListener = listener;
	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the pager content (number of tabs and tab titles) does not change after this
	 * call has been made.
	 */
	public void setViewPager(final ViewPager viewPager) {
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
			populateTabStrip();
		}
	}
}
