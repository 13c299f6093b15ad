/*
 * Draws a vertical VU meter on top of VuMeterView, which supplies the enabled flag, meter type and
 * level values. It keeps its own bitmap and MeterRenderer, built lazily in onDraw with
 * Orientation.Vertical whenever measuring, a type change or refresh clears bitmapReady.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.syterel.compactcassetteplayer_alax1972.Playback.Orientation;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class VUMeterVertical extends VuMeterView {

    private MeterRenderer renderer;

    //holds the width after scaling to screen size
    private int meterWidth;

    //holds the height after scaling to screen size
    private int meterHeight;

    //holds the scale of the control
    private double scale;

    //holds the backing bitmap used to create the sprite
    private Bitmap bitmap;

    public VUMeterVertical(Context context) {
        super(context);
    }

    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VUMeterVertical(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * The renderer is refreshed and the bitmap recycled, but the field keeps the old reference
     * until onDraw creates a new bitmap.
     */
    private void releaseBitmap() {
        if (renderer != null)
            renderer.refresh();
        ThemeDrawables.recycleBitmap(this.bitmap);
    }

    /**
     * Frees this class's bitmap first, then lets VuMeterView release its own resources; errors are
     * reported instead of thrown.
     */
    @Override
    public void refresh() {
        try {
            releaseBitmap();
            bitmapReady = false;
            super.refresh();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    public final int designWidth = 1042;
    public final int designHeight = 222;
    public final int referenceWidth = 1042;
    public final int referenceHeight = 222;

    private boolean bitmapReady = false;

    /**
     * Built the same way as in VUMeter, but the renderer draws the values from getValueProvider
     * instead of the smoothed byte fields.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!bitmapReady) {
            releaseBitmap();
            bitmap = Bitmap.createBitmap(meterWidth, meterHeight, Bitmap.Config.ARGB_8888);

            renderer = RendererFactory.create(
                    getContext(), getType(), Orientation.Vertical);

            renderer.setDimensions(meterWidth, meterHeight, scale);
            renderer.prepare();

            bitmapReady = true;
        }

        Canvas sprite = new Canvas(bitmap);
        sprite.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        renderer.draw(sprite, getValueProvider(), this.getIsEnabled());

        canvas.drawBitmap(bitmap, 0, 0, null);
        sprite.setBitmap(null);
    }

    /**
     * Uses the full measured size without keeping the design ratio; only scale follows the design
     * width, so a view 521 wide gets scale 0.5 whatever its height.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);

        meterWidth = getMeasuredWidth();
        meterHeight = getMeasuredHeight();
        scale = meterWidth / (double)designWidth;

        setMeasuredDimension(meterWidth, meterHeight);
        bitmapReady = false;
    }

    /**
     * bitmapReady is cleared before delegating so the next draw builds a renderer for the new
     * type.
     */
    @Override
    public void setType(VuMeterType type) {
        bitmapReady = false;
        super.setType(type);
    }
}
