/*
 * Grid view that, when its layout height is wrap_content, measures tall enough to show every row
 * instead of scrolling inside a limited height.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappableGrid extends GridView {

	public WrappableGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WrappableGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrappableGrid(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When wrapping content, measure with a very large AT_MOST height so all rows are laid out
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// MeasureSpec stores the mode in the top two bits, so shifting right by two gives the
			// largest size that still fits.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
		else {
			// Fixed or match_parent heights keep the parent's spec unchanged.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
