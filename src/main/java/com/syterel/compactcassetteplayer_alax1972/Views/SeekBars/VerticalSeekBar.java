/*
 * Replaces the stock SeekBar look with a vertical one drawn into an off-screen bitmap: eleven
 * ticks, a nine-patch track, a fill that fades from the thumb down, a thumb drawable chosen by the
 * enabled state, and an optional label. onMeasure records the size and clears layoutReady, so the
 * next onDraw runs initDrawables before drawSeekBar paints. A touch sets progress from y, with the
 * top as the maximum. The width, height and tilt parameters let a subclass draw the same layout
 * sideways.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SeekBars;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class VerticalSeekBar extends SeekBar {
    protected NinePatchDrawable trackDrawable;
    protected Drawable thumbOnDrawable;
    protected Drawable thumbOffDrawable;
    /**
     * Label text read from XML. It is null when the attribute is absent, which the drawing code
     * checks for.
     */
    protected String label = "";
    protected boolean layoutReady = false;
    protected Bitmap barBitmap;
    protected Rect bounds = new Rect();
    protected Paint tickPaint = new Paint();
    protected Paint labelPaint = new Paint();
    protected Rect labelBounds = new Rect();
    protected int viewWidth;
    protected int viewHeight;

    //region Constructors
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
    //endregion

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray attribs = getContext().obtainStyledAttributes(attrs, ResourceStyles.VerticalCenteredSeekBar, defStyle, 0);

        try {
            label = attribs.getString(ResourceStyles.VerticalCenteredSeekBar_label);
        } finally {
            attribs.recycle();
        }
    }

    protected void initDrawables(int width, int height) {
        Resources res = this.getResources();

        tickPaint.setColor(ThemeColors.colorFontDescription);
        tickPaint.setStrokeWidth(1);

        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        // The label paint size and the text bounds are worked out only when there is a label.
        // drawSeekBar reads labelBounds to centre the label.
        if(this.label != null && !this.label.isEmpty()) {
            labelPaint.setColor(ThemeColors.colorFontDescription);
            labelPaint.setAntiAlias(true);
            labelPaint.setFilterBitmap(true);
            labelPaint.setDither(true);
            labelPaint.setTextSize(DeviceUtils.spToPx(this.getContext(), 10));
            labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
        }

        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{
                R.attr.attrSeekBarBackground,
                R.attr.attrSeekBarThumbOn,
                R.attr.attrSeekBarThumbOff
        });

        trackDrawable = (NinePatchDrawable) attrs.getDrawable(0);
        thumbOnDrawable = attrs.getDrawable(1);
        thumbOffDrawable = attrs.getDrawable(2);

        attrs.recycle();

        ThemeDrawables.recycleBitmap(barBitmap);
        barBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * width and height describe the unrotated vertical layout. Tilt 0 copies the bitmap directly,
     * and any other tilt copies the version rotated by ThemeDrawables.rotateBitmap.
     */
    public void drawSeekBar(Canvas cnvs, int width, int height, int tilt) {
        Canvas canvas = new Canvas(barBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The thumb is two thirds of the width across, and thumbPadding leaves a quarter-width gap
        // at each end of the travel. For example, width 48 gives a 32 px thumb and 12 px padding.
        int thumbHeight = width * 2 / 3;
        int thumbRadius = thumbHeight / 2;
        int thumbPadding = width / 4;
        int verticalCenter = width / 2;
        // Spacing of the eleven ticks, a tenth of the travel. With height 300, no padding and
        // width 48, the travel is 276 and the spacing is 27.
        int ticksLength = (height - paddingTop - paddingBottom - 2 * thumbPadding) / 10;

        // Draw ticks
        int y = paddingTop + thumbPadding;
        for (int tick = 0; tick < 11; tick++) {
            // Ticks 0, 5 and 10 start at width/16 and the others at width/8, so every fifth tick
            // is longer.
            int x = tick % 5 == 0 ? width / 16 : width / 8;
            canvas.drawLine(x, y, width - x, y, tickPaint);
            y += ticksLength;
        }

        // Draw background
        bounds.set(thumbPadding + 1, paddingTop, width - thumbPadding - 1, height - paddingBottom);
        trackDrawable.setBounds(bounds);
        trackDrawable.draw(canvas);

        // Draw progress
        y  = (int)((float)(getMax() - getProgress()) / (float)getMax() * (height - paddingTop - paddingBottom - 2 * thumbPadding)) + paddingTop + thumbPadding;
        // y is the thumb centre, placed by the unfilled share (max - progress)/max of the travel.
        // For example, max 100, progress 25 and travel 276 put it 207 px down, at 219 with 12 px
        // padding. The fill below it is width/8 wide.
        bounds.set(verticalCenter - width / 16, y, verticalCenter + width / 16, height - paddingBottom - thumbPadding + 1);

        // On Jelly Bean and later the fill is a top-to-bottom gradient from the colour to
        // transparent. Older versions get a solid rectangle. A disabled bar uses the description
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int[] color = new int[] { this.isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription, Color.TRANSPARENT };
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
            gd.setBounds(bounds);
            gd.draw(canvas);
        }
        else {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.isEnabled() ? ThemeColors.colorForeground : ThemeColors.colorFontDescription);
            canvas.drawRect(bounds, paint);
        }

        // Draw thumb
        bounds.set(verticalCenter - thumbRadius, y - thumbRadius, verticalCenter + thumbRadius, y + thumbRadius);

        if (this.isEnabled()) {
            thumbOnDrawable.setBounds(bounds);
            thumbOnDrawable.draw(canvas);
        } else {
            thumbOffDrawable.setBounds(bounds);
            thumbOffDrawable.draw(canvas);
        }

        if (this.label != null && !this.label.isEmpty()) {
            // The label is centred on the bar, with its baseline one text height above the bottom.
            canvas.drawText(this.label, verticalCenter - labelBounds.width() / 2, height - labelBounds.height(), this.labelPaint);
        }

        // Output
        if(tilt == 0)
            cnvs.drawBitmap(barBitmap, 0, 0, null);
        else
            cnvs.drawBitmap(ThemeDrawables.rotateBitmap(barBitmap, tilt), 0, 0, null);

        canvas.setBitmap(null);
    }

    //region Property label
    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
        // Makes the next draw measure the label bounds again. No redraw is requested here.
        this.layoutReady = false;
    }
    //endregion

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutReady) {
            initDrawables(viewWidth, viewHeight);
            layoutReady = true;
        }

        drawSeekBar(canvas, viewWidth, viewHeight, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        setMeasuredDimension(viewWidth, viewHeight);
        layoutReady = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is passed to SeekBar with width and height swapped.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (isEnabled()) {
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // The top gives max and the bottom gives 0. For example, max 100, height 200
                    // and y 50 give 75. SeekBar clamps the values from touches beyond the edges.
                    setProgress(getMax() - (int)(getMax() * y / (float)getHeight()));
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            // Every action, including ACTION_CANCEL, is consumed while the bar is enabled. A
            // disabled bar returns false.
            handled = true;
        }

        return handled;
    }
}
