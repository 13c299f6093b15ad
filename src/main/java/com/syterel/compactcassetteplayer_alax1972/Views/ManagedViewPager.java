package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Views.Containers.PageTransformer;

/**
 * A view pager whose paging by touch can be switched off and which draws its
 * children in plain drawing order.
 */
public class ManagedViewPager extends ViewPager {
    private boolean pagingEnabled;
    private PageTransformer pageTransformer;

    public ManagedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;

        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * This is a callback from the ViewGroup class for figuring out drawing
     * order of child views. Here it simply returns the drawing position.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition;
    }

    /**
     * Returns whether paging is currently enabled for this view.
     */
    public boolean getPagingEnabled() {
        return pagingEnabled;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        if (pageTransformer != null) {
            int scrollX = getScrollX();
            int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (!((LayoutParams) child.getLayoutParams()).isDecor)
                    pageTransformer.transformPage(child, (float) (child.getLeft() - scrollX) / pageWidth);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * Sets whether paging is enabled for this view.
     *
     * @param enabled Whether to enable paging for this view.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
