/*
 * A SeekBar shown upright: a touch's Y position sets progress with the top as the maximum, and
 * onDraw paints a tick scale, a themed background, a fill from the thumb down, the thumb and an
 * optional label. The label is read from XML attributes at construction. Paints, theme drawables
 * and an offscreen bitmap sized to the measured view are built lazily on the first draw after each
 * measure or label change, guarded by the initialized flag. onMeasure stores the width and height
 * that drawing depends on, so a measure pass must come before any draw.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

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
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class VerticalSeekBar extends SeekBar {

	private int width;
	private int height;
	private NinePatchDrawable background;
	private Drawable thumbOn;
	private Drawable thumbOff;
	private Bitmap bitmap;
	private Rect bounds = new Rect();
	private Paint tickPaint = new Paint();
	private Paint labelPaint = new Paint();
	private Rect labelBounds = new Rect();
	private String label = "";
	/**
	 * Cleared by onMeasure and setLabel so the next onDraw rebuilds paints, drawables and the
	 * bitmap.
	 */
	private boolean initialized = false;

	public VerticalSeekBar(Context context) {
		super(context);
		readAttributes(null, 0);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}

	private void initDrawing() {
		getResources();

		tickPaint.setColor(ThemeColors.colorFontDescription);
		tickPaint.setStrokeWidth(1);

		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);

		// Text bounds are measured only when a label exists; drawBar uses labelBounds to centre
		// the label horizontally and place it above the bottom edge.
		if (!(label == null || label == "")) {
			labelPaint.setColor(ThemeColors.colorFontDescription);
			labelPaint.setAntiAlias(true);
			labelPaint.setFilterBitmap(true);
			labelPaint.setDither(true);
			labelPaint.setTextSize(DeviceUtils.spToPx(getContext(), 10));
			labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
		}

		// The drawables are read by index in this array's order: 0 is the background, cast to
		// NinePatchDrawable, 1 the enabled thumb, 2 the disabled thumb.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.attrSeekBarBackground, R.attr.attrSeekBarThumbOn, R.attr.attrSeekBarThumbOff });
		background = (NinePatchDrawable) a.getDrawable(0);
		thumbOn = a.getDrawable(1);
		thumbOff = a.getDrawable(2);
		a.recycle();

		// The previous bitmap is released before one at the current measured size replaces it.
		ThemeDrawables.recycleBitmap(bitmap);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private void drawBar(Canvas canvas) {
		Canvas c = new Canvas(bitmap);
		c.drawColor(0, PorterDuff.Mode.CLEAR);

		int padding = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		// All geometry scales with width; for width 48 the thumb is 32 high, radius 3, vPadding 12
		// and hPadding 24.
		int thumbHeight = width * 2 / 3;
		int thumbHalfHeight = thumbHeight / 2;

		int radius = width / 16;
		int vPadding = width / 4;
		int hPadding = width / 2;

		// Eleven ticks span ten equal gaps over the track; for height 272, no padding and vPadding
		// 12, h = (272 - 24) / 10 = 24.
		int h = (height - padding - paddingBottom - vPadding * 2) / 10;

		// Scale ticks; every fifth one is longer
		for (int i = 0, x, y = padding + vPadding; i < 11; i++, y += h) {
			// Ticks 0, 5 and 10 are inset width/16 instead of width/8, so they are drawn longer.
			x = i % 5 == 0 ? width / 16 : width / 8;
			canvas.drawLine(0 + x, y, width - x, y, tickPaint);
		}

		bounds.set(vPadding + 1, padding, width - vPadding - 1, height - paddingBottom);
		background.setBounds(bounds);
		background.draw(canvas);

		// percent is the thumb's distance from the track top; for max 100 and progress 25 it is
		// 0.75, giving top = 0.75 * 248 + 12 = 198 with the sizes above.
		float percent = (float) (getMax() - getProgress()) / getMax();
		int top = (int) (percent * (height - padding - paddingBottom - (vPadding * 2))) + padding + vPadding;

		// The fill is 2 * radius wide, centred, running from the thumb centre to the track bottom.
		bounds.set(hPadding - radius, top, hPadding + radius, height - paddingBottom - vPadding + 1);

		// From API 16 the fill fades downward from the state colour to transparent; older versions
		// draw a solid rectangle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int[] colors = new int[] { isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription, 0 };
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			gd.setBounds(bounds);
			gd.draw(canvas);
		}
		else {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription);

			canvas.drawRect(bounds, paint);
		}

		// The thumb is a square of side thumbHeight centred on the fill's top edge.
		bounds.set(hPadding - thumbHalfHeight, top - thumbHalfHeight, hPadding + thumbHalfHeight, top + thumbHalfHeight);

		if (isEnabled()) {
			thumbOn.setBounds(bounds);
			thumbOn.draw(canvas);
		}
		else {
			thumbOff.setBounds(bounds);
			thumbOff.draw(canvas);
		}

		if (label != null && label != "") {
			canvas.drawText(label, (hPadding - labelBounds.width() / 2), height - labelBounds.height(), labelPaint);
		}

		canvas.drawBitmap(bitmap, 0, 0, null);

		c.setBitmap(null);
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		// getString returns null when the attribute is absent, which the label checks allow for.
		TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceStyles.VerticalCenteredSeekBar, defStyle, 0);

		try {
			label = a.getString(ResourceStyles.VerticalCenteredSeekBar_label);
		}
		finally {
			a.recycle();
		}
	}

	public String getLabel() {
		return label;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!initialized) {
			initDrawing();
			initialized = true;
		}
		drawBar(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();

		setMeasuredDimension(width, height);

		initialized = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the event unconsumed.
		if (!isEnabled()) { return false; }
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:

				// Y is inverted against the height; for max 100, height 200 and y 50 progress
				// becomes 100 - 25 = 75.
				setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
		}
		return true;
	}

	public void setLabel(String label) {
		this.label = label;
		initialized = false;
	}
}
