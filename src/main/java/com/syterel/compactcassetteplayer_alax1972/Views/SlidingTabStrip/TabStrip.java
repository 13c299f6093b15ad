/*
 * Holds one blank view per tab and paints the tab bar itself. It draws a shadow along the top,
 * divider lines between tabs, and a nine-patch indicator behind the selected tab that slides
 * toward the next tab as the pager scrolls. It then draws each tab's icon and label from the
 * TabInfo array. Paints, sizes and drawables are made in onDraw whenever textPaint is null, which
 * covers the first draw and the first draw after releaseDrawables. setScrollPosition stores the
 * selected index and fractional offset and requests a redraw.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;

class TabStrip extends LinearLayout
{

    TabStrip(Context context)
    {
    	this(context, null);
    }

    TabStrip(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	// LinearLayout skips onDraw by default, and all tab content is drawn there.
    	setWillNotDraw(false);
    }

    private void drawTabs(Canvas canvas)
    {
        Resources r = getResources();
        shadowDrawable.draw(canvas);
        int tabCount = getChildCount();

        if (tabCount > 0)
        {
		// Dividers go at the right edge of every tab except the last, spanning the indicator's
		// vertical band.
		for (int j = 0; j < -1 + tabCount; j++)
		{
			View tabView = getChildAt(j);
			dividerPaint.setColor(ThemeColors.tabColorSplitter);
			canvas.drawLine(tabView.getRight(), indicatorTop, tabView.getRight(), indicatorTop + indicatorHeight, dividerPaint);
		}

		// selectedPosition must be a valid child index here.
		View childAt = getChildAt(selectedPosition);
		int top = childAt.getTop();
		int bottom = childAt.getBottom();
		int left = childAt.getLeft();
		int right = childAt.getRight();
		
		
		if (positionOffset > 0F && selectedPosition < -1 + getChildCount())
		{
			View nextChild = getChildAt(1 + selectedPosition);
			// Edges are interpolated toward the next tab: left 0, next left 200 and offset 0.25
			// give 50.
			left = (int) (nextChild.getLeft() * positionOffset + (1.0F - positionOffset) * left);
			right = (int) (nextChild.getRight() * positionOffset + (1.0F - positionOffset) * right);
		}
		// The indicator extends by padding on the left and twice padding on the right of the tab.
		indicatorDrawable.setBounds(left - padding, top, right + padding * 2, bottom);
		indicatorDrawable.draw(canvas);
		
		if (positionOffset > 0F || !(positionOffset < 0F)) {}
		
		if (tabInfos != null)
		{
			int j;
			for (j = 0; j < tabCount; j++)
			{
				childAt = getChildAt(j);
				// tabInfos needs at least as many entries as there are tab views.
				TabInfo tabInfo = tabInfos[j];
			int iconXOffset = (childAt.getWidth() - imageSize) / 2;
			// Icon, padding and text are centred as one block: height 100, image 48, font 24 and
			// padding 8 give (100 - 80) / 2 = 10.
			int iconYOffset = (childAt.getHeight() - (imageSize + fontSize + padding)) / 2;
			int iconXPosition = iconXOffset + childAt.getLeft();
			int iconYPosition = iconYOffset + childAt.getTop();
			// The selected icon shows only when the pager rests exactly on this tab; during a
			// scroll every tab shows its normal icon.
			Drawable image = r.getDrawable(j != selectedPosition || positionOffset != 0.0F ? tabInfo.getIconResId() : tabInfo.getSelectedIconResId());
			
			if (image != null)
			{
				image.setBounds(iconXPosition, iconYPosition, iconXPosition + imageSize, iconYPosition + imageSize);
				image.draw(canvas);
			}


				String label = tabInfo.getText();
				textPaint.setColor(j == selectedPosition && positionOffset == 0.0F ? ThemeColors.colorFontTabOn : ThemeColors.colorFontTabOff);
				
				int textWidth = (int) textPaint.measureText(label);
				
				int textXPosition = childAt.getLeft();
				
				// The text is centred horizontally, with its baseline placed iconYOffset plus
				// padding above the tab's bottom.
				canvas.drawText(label, textXPosition + (childAt.getWidth() - textWidth) / 2, childAt.getBottom() - iconYOffset - padding, textPaint);
			}

		}
        }
	}

	private void initDimensions()
	{
		Resources r = getResources();
		float density = r.getDisplayMetrics().density;
		
		indicatorHeightRatio = 0.65F;

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1.0F * density));
		
		imageSize = r.getDimensionPixelSize(R.dimen.sliding_tab_image_size);
		fontSize = getResources().getDimensionPixelSize(R.dimen.sliding_tab_font_size);
		padding = DeviceUtils.dpToPx(getContext(), 4);
		
		textPaint = new Paint();
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		// Uses the current laid-out size, so this must run from a draw after layout, not at
		// construction.
		stripWidth = getWidth();
		stripHeight = getHeight();

		// The ratio is clamped to 0..1: a strip height of 100 gives an indicator 65 tall starting
		// at 17.
		indicatorHeight = (int) (Math.min(Math.max(0.0F, indicatorHeightRatio), 1.0F) * (float) stripHeight);
		indicatorTop = (stripHeight - indicatorHeight) / 2;

		shadowDrawable = r.getDrawable(R.drawable.strip_tab_shadow);
	
		if (shadowDrawable != null)
			shadowDrawable.setBounds(0, 0, stripWidth, padding + padding / 2);

		loadIndicator();
	}

	private void loadIndicator()
	{
		int colors[] = { R.attr.attrTabActive };
		TypedArray atts = getContext().getTheme().obtainStyledAttributes(colors);
		// The theme drawable must be a nine-patch or the cast fails.
		indicatorDrawable = (NinePatchDrawable) atts.getDrawable(0);
		atts.recycle();
	}

	public void releaseDrawables()
	{
		shadowDrawable = null;
		indicatorDrawable = null;
		// A null textPaint is the signal onDraw checks to rebuild everything through
		// initDimensions.
		textPaint = null;
	}

	void setScrollPosition(int position, float offset)
	{
		// The offset is the pager's fraction toward the next page, from 0 to below 1.
		selectedPosition = position;
		positionOffset = offset;
		invalidate();
	}

	public void setTabInfos(TabInfo array[])
	{
		tabInfos = array;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (textPaint == null)
			initDimensions();

		drawTabs(canvas);
	}

	private float indicatorHeightRatio;
	private Paint textPaint;
	private Paint dividerPaint;
	private int imageSize;
	private int fontSize;
	private int padding;
	private Drawable shadowDrawable;
	private NinePatchDrawable indicatorDrawable;
	private int indicatorHeight;
	private int stripHeight;
	private int indicatorTop;
	private int selectedPosition;
	private TabInfo tabInfos[];
	private float positionOffset;
	private int stripWidth;
}
