/*
 * Horizontal volume slider drawn by hand: a themed track, a fill bar up to the current volume and
 * a thumb whose look follows the mute setting, all drawn into an offscreen bitmap and then copied
 * to the screen. Touches map the finger's x onto the track, clamp it to 0..1 and pass it to a
 * listener.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemSwipeListener;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class VolumeView extends View {
    /**
     * Kept within 0 to 1, since setVolume is its only writer.
     */
    private float volume;
    private ItemSwipeListener volumeChangedListener;

    private Drawable trackDrawable;
    private Drawable thumbOnDrawable;
    private Drawable thumbOffDrawable;
    /**
     * Offscreen bitmap matching the view size; dropped on size change or release and recreated by
     * the next onDraw.
     */
    private Bitmap buffer;
    private Paint fillPaint = new Paint();
    private Rect bounds = new Rect();

    private int viewWidth;
    private int viewHeight;
    private int thumbSize;
    private int trackLeft;
    private int trackRight;

    public VolumeView(Context context) {
        super(context);
        loadResources();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    private void loadResources() {
        // Indices 0, 1 and 2 below follow this array's order; an attribute the theme lacks gives a
        // null drawable, which onDraw skips.
        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{
                R.attr.attrSeekBarBackground,
                R.attr.attrSeekBarThumbOn,
                R.attr.attrSeekBarThumbOff
        });

        trackDrawable = attrs.getDrawable(0);
        thumbOnDrawable = attrs.getDrawable(1);
        thumbOffDrawable = attrs.getDrawable(2);

        attrs.recycle();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    public void setVolumeChangedListener(ItemSwipeListener listener) {
        this.volumeChangedListener = listener;
    }

    public void setVolume(float value) {
        this.volume = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public void release() {
        ThemeDrawables.recycleBitmap(buffer);
        buffer = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // The thumb is two thirds of the height and the track ends are inset by half a thumb to
        // keep it inside the view: h 60 and w 300 without padding give thumb 40, trackLeft 20 and
        // trackRight 280.
        thumbSize = h * 2 / 3;
        trackLeft = getPaddingLeft() + thumbSize / 2;
        trackRight = w - getPaddingRight() - thumbSize / 2;

        // Dropping the bitmap makes the next onDraw allocate one of the new size.
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth <= 0 || viewHeight <= 0)
            return;

        if (buffer == null || buffer.isRecycled())
            buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Canvas bufferCanvas = new Canvas(buffer);
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        boolean muted = UserSettings.isVolumeMute();
        int centerY = viewHeight / 2;
        // With the sizes above, volume 0.5 puts the thumb centre at 20 + 260 * 0.5 = 150.
        int x = trackLeft + (int) ((trackRight - trackLeft) * volume);

        if (trackDrawable != null) {
            // The track reaches a quarter thumb past each end and is half a thumb tall.
            bounds.set(trackLeft - thumbSize / 4, centerY - thumbSize / 4, trackRight + thumbSize / 4, centerY + thumbSize / 4);
            trackDrawable.setBounds(bounds);
            trackDrawable.draw(bufferCanvas);
        }

        fillPaint.setColor(muted ? ThemeColors.colorFontDescription : ThemeColors.colorForeground);
        // The fill bar is an eighth of a thumb tall and runs from the track start to the thumb
        // centre.
        bounds.set(trackLeft, centerY - thumbSize / 16, x, centerY + thumbSize / 16);
        bufferCanvas.drawRect(bounds, fillPaint);

        Drawable thumb = muted ? thumbOffDrawable : thumbOnDrawable;
        if (thumb != null) {
            bounds.set(x - thumbSize / 2, centerY - thumbSize / 2, x + thumbSize / 2, centerY + thumbSize / 2);
            thumb.setBounds(bounds);
            thumb.draw(bufferCanvas);
        }

        canvas.drawBitmap(buffer, 0, 0, null);
        bufferCanvas.setBitmap(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break, so the press itself also sets the volume like a move, after
                // asking the parent not to intercept the gesture.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float range = trackRight - trackLeft;
                // With the track from 20 to 280, x 85 gives 0.25; touches past either end are
                // clamped by setVolume, and a zero-width track gives 0.
                float progress = range > 0 ? (event.getX() - trackLeft) / range : 0f;

                setVolume(progress);

                if (volumeChangedListener != null)
                    volumeChangedListener.onItemSwipe(this, volume, AudioMath.volumeFromProgress(volume));
                break;

            default:
                break;
        }

        // Every event is consumed while enabled, so the view keeps the whole gesture.
        return true;
    }
}
