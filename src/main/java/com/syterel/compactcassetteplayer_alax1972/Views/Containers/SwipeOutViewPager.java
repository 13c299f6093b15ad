/*
 * ViewPager that watches one page, set by setDetectingPage and 0 by default, and tells a listener
 * when scrolling leaves that page's rest position and when it settles back there.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;

import com.syterel.compactcassetteplayer_alax1972.Views.ManagedViewPager;

public class SwipeOutViewPager extends ManagedViewPager {
    private int detectingPage;
    private PagerEventsListener swipeOutListener;
    private boolean swipedOut;

    public SwipeOutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetectingPage(int page) {
        detectingPage = page;
    }

    public void setOnSwipeOutListener(PagerEventsListener listener) {
        swipeOutListener = listener;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        if (swipeOutListener == null)
            return;

        // Off the watched page the flag just resets; on it, the first scroll frame away from
        // offset 0 fires onSwipeOutLeft once, and coming back to exactly that page at offset 0
        // fires onSwipeOutRight once.
        if (getCurrentItem() != detectingPage) {
            swipedOut = false;
        } else if (position != detectingPage || offset != 0f) {
            if (!swipedOut) {
                swipedOut = true;
                swipeOutListener.onSwipeOutLeft();
            }
        } else if (swipedOut) {
            swipedOut = false;
            swipeOutListener.onSwipeOutRight();
        }
    }
}
