/*
 * Draws a vertical seek bar whose fill runs from the vertical centre to the thumb, with eleven
 * tick marks and an optional text label. Each frame is drawn into an offscreen ARGB bitmap the
 * size of the measured view, then copied to the screen canvas. onMeasure and setLabel clear
 * initialized, so the next onDraw reloads theme drawables, paints, label bounds and the bitmap
 * before drawBar runs. A touch maps its y coordinate to progress, with the top as maximum, and
 * snaps values near the middle to exactly half.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SeekBars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ResourceStyles;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class VerticalCenteredSeekBar extends SeekBar
{
	public VerticalCenteredSeekBar(Context context)
	{
		super(context);
		// The label attribute replaces the field's initial label; when no value is found,
		// TypedArray.getString gives null and no label is drawn.
		loadAttributes(null, 0);
	}

	public VerticalCenteredSeekBar(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		loadAttributes(attributeset, 0);
	}

	public VerticalCenteredSeekBar(Context context, AttributeSet attributeset, int defStyle)
	{
		super(context, attributeset, defStyle);
		loadAttributes(attributeset, defStyle);
	}

	/**
	 * Must run after onMeasure has stored width and height, because the buffer is created at that
	 * size; a zero size makes Bitmap.createBitmap throw.
	 */
	private void initResources()
	{
		getResources();
		
		linePaint.setColor(ThemeColors.colorFontDescription);
		linePaint.setStrokeWidth(1.0F);
		
		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);
		
		if (label != null && !label.isEmpty())
		{
			labelPaint.setColor(ThemeColors.colorFontDescription);
			labelPaint.setAntiAlias(true);
			labelPaint.setFilterBitmap(true);
			labelPaint.setDither(true);
			// The dp size is converted to pixels before measuring, so labelBounds matches the
			// drawn text that drawBar centres with it.
			labelPaint.setTextSize(DeviceUtils.dpToPx(getContext(), LABEL_TEXT_SIZE));
			labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
		}
		
		// The order of attributes sets the getDrawable indexes below; the track drawable must be a
		// nine-patch or the cast fails.
		int colors[] = { R.attr.attrSeekBarBackground, R.attr.attrSeekBarThumbOn, R.attr.attrSeekBarThumbOff };
		TypedArray atts = getContext().getTheme().obtainStyledAttributes(colors);
		
		trackDrawable = (NinePatchDrawable) atts.getDrawable(0);
		thumbOnDrawable = atts.getDrawable(1);
		thumbOffDrawable = atts.getDrawable(2);
		atts.recycle();
		
		// The previous buffer goes to ThemeDrawables.recycleBitmap before a bitmap of the current
		// measured size replaces it.
		ThemeDrawables.recycleBitmap(buffer);
		buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private void drawBar(Canvas canvas)
	{
		Canvas bufferCanvas = new Canvas(buffer);
		// The buffer is cleared to transparent each frame, because it is reused between draws.
		bufferCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		int thumbOuterWidth = (width * 2) / 3;
		int thumbInnerWidth = thumbOuterWidth / 2;
		int offsetX2 = width / 4;
		int thumbPadding = width / 4;
		int marks = 10;
		int centerX = width / 2;
		// The content height, minus a thumbPadding inset at each end, is split into 10 gaps,
		// giving 11 marks: height 300 with no padding and width 60 gives (300 - 30) / 10 = 27.
		int gapHeight = ((height - top - bottom) - thumbPadding * 2) / marks;
		int y = top + thumbPadding;
		int mark = 0;
		
		do
		{
			if (mark >= marks + 1)
				break;
			int x1;
			
			// Marks 0, 5 and 10 are longer, inset by width/16 instead of width/8: width 64 gives
			// insets of 4 and 8.
			if (mark % 5 == 0)
				x1 = width / 16;
			else
				x1 = width / 8;
			
			bufferCanvas.drawLine(x1, y, width - x1, y, linePaint);
			y += gapHeight;
			mark++;
		} while (true);
		
		thumbRect.set(offsetX2 + 1, top, width - offsetX2 - 1, height - bottom);
		trackDrawable.setBounds(thumbRect);
		trackDrawable.draw(bufferCanvas);
		// Progress maps to a y inverted so the maximum sits at the top: max 100, progress 75,
		// track 270, top 0 and inset 15 give 0.25 * 270 + 15 = 82.
		y = (int) ((float) (getMax() - getProgress()) / (float) getMax() * (float) ((height - top - bottom) - thumbPadding * 2)) + top + thumbPadding;
		// offsetX2 is reused here as the y of the vertical centre of the content area.
		offsetX2 = (height - top - bottom) / 2 + top;
		// min and max keep the fill rectangle ordered whether the thumb is above or below the
		// centre; the fill is width/8 wide.
		thumbRect.set(centerX - width / 16, Math.min(offsetX2, y), width / 16 + centerX, Math.max(offsetX2, y));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			int myColors[] =  { isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription, 0 };
			
			// The gradient runs from the solid colour at the centre end to transparent at the
			// thumb end; its direction is chosen by which side of the centre the thumb is on.
			Drawable fillDrawable = new GradientDrawable(offsetX2 < y ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP, myColors);
			fillDrawable.setBounds(thumbRect);
			fillDrawable.draw(bufferCanvas);
		}
		else
		{
			// Below Jelly Bean the fill is a flat rectangle without the fade.
			Paint fillPaint = new Paint();
			fillPaint.setStyle(android.graphics.Paint.Style.FILL);
			fillPaint.setColor(isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription);
			bufferCanvas.drawRect(thumbRect, fillPaint);
		}
		
		// The thumb is a square of side twice thumbInnerWidth, about a third of the width, centred
		// on the progress y.
		thumbRect.set(centerX - thumbInnerWidth, y - thumbInnerWidth, centerX + thumbInnerWidth, y + thumbInnerWidth);
		
		if (isEnabled())
		{
			thumbOnDrawable.setBounds(thumbRect);
			thumbOnDrawable.draw(bufferCanvas);
		}
		else
		{
			thumbOffDrawable.setBounds(thumbRect);
			thumbOffDrawable.draw(bufferCanvas);
		}
		
		if (label != null && !label.isEmpty())
		{
			// The label is centred horizontally, with its baseline one label height above the
			// bottom of the view.
			bufferCanvas.drawText(label, centerX - labelBounds.width() / 2, height - labelBounds.height(), labelPaint);
		}
		
		canvas.drawBitmap(buffer, 0.0F, 0.0F, null);
		// The bitmap is detached from the temporary canvas once it has been copied.
		bufferCanvas.setBitmap(null);
	}

	private void loadAttributes(AttributeSet attributeset, int defStyle)
	{
		TypedArray typedarray = getContext().obtainStyledAttributes(attributeset, ResourceStyles.VerticalCenteredSeekBar, defStyle, 0);
		try
		{
			label = typedarray.getString(ResourceStyles.VerticalCenteredSeekBar_label);	
		}finally
		{
			typedarray.recycle();
		}

	}

	public String getLabel()
	{
		return label;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!initialized)
		{
			initResources();
			initialized = true;
		}
		
		drawBar(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		setMeasuredDimension(width, height);
		// Forces initResources to rebuild the buffer at the new size on the next draw.
		initialized = false;
	}

	// Width and height are passed swapped to the base class
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(newHeight, newWidth, oldHeight, oldWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		if (!isEnabled())
			return false;
		
		switch (motionevent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				
				// Touch y is inverted into progress: max 100, height 300 and y 75 give 100 - 25 =
				// 75; SeekBar.setProgress clamps touches outside the view to 0..max.
				int percentage = getMax() - (int) (getMax() * motionevent.getY() / getHeight());
				
				// Values within max/15 of the middle snap to it: with max 100, results from 44
				// through 56 become 50.
				if (Math.abs(percentage - getMax() / 2.0F) < getMax() / 15.0F)
					percentage = (int) (getMax() / 2.0F);
				
				setProgress(percentage);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
					
			default:
				break;
		}
		
		return true;
	}

	public void setLabel(String text)
	{
		label = text;
		// Clearing initialized makes the next draw remeasure the new label's bounds.
		initialized = false;
	}

	private Rect thumbRect = new Rect();
	private NinePatchDrawable trackDrawable;
	private Drawable thumbOnDrawable;
	private Drawable thumbOffDrawable;
	private int width;
	private int height;
	private Bitmap buffer;
	private Paint linePaint = new Paint();
	private Paint labelPaint = new Paint();
	private Rect labelBounds = new Rect();
	private String label = "220Hz";
	private boolean initialized = false;
	
	//ConstantVariables
		private static final int LABEL_TEXT_SIZE = 10;
}
