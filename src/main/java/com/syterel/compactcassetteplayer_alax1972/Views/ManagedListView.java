/*
 * Caps the list's measured height at five rows in portrait or four in landscape. The orientation
 * is read once when the view is built, and the item count is recorded when an adapter is set. The
 * first child's height is used as the row height.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list view whose height is limited to a few rows, depending on orientation.
 */
public class ManagedListView extends ListView {
    private int rotation;
    private boolean portrait;
    private int itemCount = 0;

    public ManagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        rotation = wm.getDefaultDisplay().getRotation();

        // Rotations 0 and 180 count as portrait. The orientation is only read here, so it keeps
        // its first value.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            portrait = true;
        } else {
            portrait = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // With no children yet, the height from the superclass measurement is kept.
        if (getChildCount() > 0) {
            int itemHeight = getChildAt(0).getMeasuredHeight();

            // For example, in portrait with 8 items and 60px rows, the height becomes 300px. Five
            // or fewer items keep the measured height.
            if (itemCount > (portrait ? 5 : 4)) {
                h = itemHeight * (portrait ? 5 : 4);
            }
        }

        setMeasuredDimension(w, h);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The count is read only here, so later changes to the adapter's data don't update it.
        this.itemCount = adapter.getCount();
    }
}
