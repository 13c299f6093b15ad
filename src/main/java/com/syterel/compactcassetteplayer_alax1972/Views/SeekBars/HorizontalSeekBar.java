/*
 * Draws and handles the vertical seek bar sideways. The bitmap is built with width and height
 * swapped, the vertical layout is drawn into it, and drawSeekBar rotates it by 90 degrees. Touches
 * are read along the x axis.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SeekBars;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalSeekBar extends VerticalSeekBar {
    public HorizontalSeekBar(Context context) {
        super(context);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutReady) {
            // The arguments are swapped so the bitmap is laid out as a tall vertical bar before it
            // is rotated.
            initDrawables(viewHeight, viewWidth);
            layoutReady = true;
        }

        this.drawSeekBar(canvas, viewHeight, viewWidth, 90);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (isEnabled()) {
            float x = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // The left edge gives 0 and the right edge gives max. For example, max 100,
                    // width 200 and x 50 set progress to 25.
                    setProgress((int) (getMax() * x / (float) getWidth()));
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            handled = true;
        }

        return handled;
    }
}
