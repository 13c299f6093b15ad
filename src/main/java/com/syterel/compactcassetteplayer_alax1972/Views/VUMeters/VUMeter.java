/*
 * Draws a horizontal VU meter from an audio session's Visualizer. The session id creates the
 * visualizer, and the CaptureListener it gets writes level fields that onDraw hands to a
 * MeterRenderer built lazily from the type and measured size. A handler posts decay and resume
 * tasks. Enable, disable, show and hide toggle the enabled and frozen flags: disable and hide stop
 * the visualizer and reset levels to -127, while enable and show schedule a resume after
 * updateDelay. Animation quality from UserSettings sets the capture rate and refresh delay and
 * recreates the visualizer.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.ResourceStyles;
import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.Playback.Orientation;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.catalog.AnimationQualityListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.QualityParams;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.Random;

/**
 * Displays a VU meter driven by the visualizer of an audio session.
 */
public class VUMeter extends View implements MeterControl, AnimationQualityListener {

    /**
     * Created in onDraw when bitmapReady is false, so it is null until the first draw after
     * measuring.
     */
    private MeterRenderer renderer;

    /**
     * Posted by CaptureListener after each frame and removed by detachListener; the listener
     * reaches it through package access.
     */
    final Runnable decayTask = new DecayTask(this);

    //holds the capture rate passed to the visualizer
    private int captureRate;

    //holds the max possible capture size
    private int captureSize;

    //holds the width after scaling to screen size
    private int meterWidth;

    //holds the height after scaling to screen size
    private int meterHeight;

    //holds the scale of the control
    private double scale;

    //holds the maximum captured values for left
    byte levelLeft = -127;

    //holds the maximum captured values for right
    byte levelRight = -127;

    //holds the blended levels for left
    byte smoothedLeft = -127;

    //holds the blended levels for right
    byte smoothedRight = -127;

    //holds the last levels used by the decay function
    byte lastLeft = -127;

    //holds the last levels used by the decay function
    byte lastRight = -127;

    //counts the captured frames
    int frameCount = 0;

    //holds the delay before the decay task runs
    int refreshDelay;

    //holds the animation quality
    NoiseReduction mode;

    //holds the randomizer
    Random random = new Random();

    //holds the visualizer session id
    private int sessionId = -1;

    //holds the visualizer object
    private Visualizer visualizer;

    //determines if visualizer was created successfully
    private boolean visualizerCreated;

    //holds the type of the vu-meter
    private VuMeterType type;

    //determines if vu-meter is enabled
    boolean enabled;

    //determines if vu-meter should not refresh during animation
    boolean frozen;

    //holds a handler to refresh the view at controlled intervals
    Handler handler = new Handler();

    //holds the last FFT data
    byte[] fftData;

    //holds the backing bitmap used to create the sprite
    private Bitmap bitmap;

    //determines if the bitmap and the renderer are prepared
    private boolean bitmapReady = false;

    public VUMeter(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    /**
     * All three constructors end in readAttributes, which also registers this view with
     * UserSettings.
     */
    public VUMeter(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        readAttributes(attrs, defaultStyle);
    }

    /**
     * Any exception here, including from the settings lookups, is reported through ErrorReporter
     * instead of failing construction, leaving later fields at their defaults.
     */
    private void readAttributes(AttributeSet attrs, int defaultStyle) {
        try {
            UserSettings.addListener(this);

            TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResourceStyles.VUMeterView,
                    defaultStyle, 0);

            try {
                if (isInEditMode()) {
                    // In the layout editor the type comes from attribute index 0 as an enum
                    // ordinal; an out-of-range value falls back to LedGreen.
                    int enumIndex = attributes.getInt(0, 0);
                    if (enumIndex >= 0 && enumIndex < VuMeterType.values().length) {
                        this.type = VuMeterType.values()[enumIndex];
                    } else {
                        this.type = VuMeterType.LedGreen;
                    }
                } else {
                    // At run time the attribute is ignored and the user's active meter type is
                    // used.
                    this.type = UserSettings.getActiveVuMeter();
                }

                // Index 1 is the enabled flag, false when absent; the finally block recycles the
                // TypedArray even if reading fails.
                this.enabled = attributes.getBoolean(1, false);
                this.frozen = false;
            } finally {
                attributes.recycle();
            }

            // The editor skips this, so mode, captureRate and refreshDelay keep their defaults
            // there.
            if (!isInEditMode())
                this.applyMode(UserSettings.getAnimationQuality());

        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Stops and detaches only a visualizer that reports itself enabled, then returns all six level
     * fields to -127, the value they start with; invalidate redraws with those levels when
     * requested.
     */
    private void resetLevels(boolean requestLayout) {
        if (this.visualizer != null && getVisualizerEnabled()) {
            this.setVisualizerEnabled(false);
            this.detachListener();
        }

        levelRight = -127;
        levelLeft = -127;
        lastRight = -127;
        lastLeft = -127;
        smoothedLeft = -127;
        smoothedRight = -127;

        if (requestLayout)
            invalidate();
    }

    /**
     * refreshDelay works out to 1,000,000 / (2 * captureRate) milliseconds. A captureRate of 20000
     * gives 20 per 1000 ms window, 1000 / 20 = 50 ms, halved to 25 ms. A rate of 0 skips the
     * division and leaves a zero delay.
     */
    private void applyMode(NoiseReduction mode) {
        this.mode = mode;
        this.captureRate = QualityParams.getQualityThreshold(this.mode);
        if (this.captureRate != 0) {
            final double THRESHOLD_WINDOW = 1.0; // seconds
            final double TARGET_RENDER_RATE = 2.0; // times per window
            final double windowMillis = THRESHOLD_WINDOW * 1000.0;
            final double denominator = (this.captureRate / windowMillis);
            final double millis = (1.0 / denominator) * windowMillis / TARGET_RENDER_RATE;
            this.refreshDelay = (int) millis;
        } else {
            this.refreshDelay = 0;
        }
    }

    /**
     * Nulls the field even when there is nothing to release, so later calls see no visualizer
     * until createVisualizer succeeds.
     */
    private void releaseVisualizer() {
        if (this.visualizer != null)
            this.visualizer.release();
        this.visualizer = null;
    }

    /**
     * Calls the renderer's refresh, then recycles the bitmap through ThemeDrawables; the field is
     * not cleared, so callers clear bitmapReady to force a new bitmap.
     */
    private void releaseBitmap() {
        if (renderer != null)
            renderer.refresh();
        ThemeDrawables.recycleBitmap(this.bitmap);
    }

    /**
     * Treats a missing visualizer, or one that throws IllegalStateException, as disabled.
     */
    private boolean getVisualizerEnabled() {
        try {
            return (this.visualizer != null) ? this.visualizer.getEnabled() : false;
        } catch (IllegalStateException e) {
            Log.e("VUMeter", e.getMessage(), e);
            return false;
        }
    }
    /**
     * The listener is attached before enabling so the first captured frames reach CaptureListener;
     * an already enabled visualizer is left as is.
     */
    final void resumeVisualizer() {
        if (this.visualizer != null) {
            if (!getVisualizerEnabled()) {
                attachListener();
                setVisualizerEnabled(true);
            }
        }
    }

    /**
     * A fresh Handler posts a ResumeTask for this view after updateDelay (50 ms).
     */
    private void scheduleResume() {

        new Handler().postDelayed(new ResumeTask(this), updateDelay);
    }

    private void clearLevels() {
        resetLevels(true);
    }

    /**
     * Does nothing until a session id other than -1 is set. If construction throws, visualizer
     * stays null and visualizerCreated false, so attach and resume calls do nothing. Otherwise the
     * visualizer is left disabled with the largest size from getCaptureSizeRange, since Visualizer
     * accepts a capture size only while disabled.
     */
    private void createVisualizer() {

        if (this.sessionId != -1) {
            synchronized (this) {
                try {
                    this.visualizer = new Visualizer(this.sessionId);
                    this.visualizerCreated = true;
                } catch (Throwable e) {
                    this.visualizerCreated = false;
                    this.visualizer = null;
                    Log.w("VUMeter", "Failed to create visualizer.", e);
                    return;
                }


                try {
                    this.visualizer.setEnabled(false);
                } catch (Throwable e) {
                    Log.w("VUMeter", "Failed to disable visualizer.", e);
                }

                this.captureSize = Visualizer.getCaptureSizeRange()[1];
                this.visualizer.setCaptureSize(captureSize);
            }
        }
    }

    /**
     * Skipped when quality is Disable; otherwise both waveform and FFT callbacks are requested at
     * captureRate, with a new CaptureListener each time.
     */
    private void attachListener() {
        try {
            if (this.mode != NoiseReduction.Disable && this.visualizer != null) {
                Visualizer.getMaxCaptureRate();
                this.visualizer.setDataCaptureListener(new CaptureListener(this), this.captureRate, true, true);
            }
        } catch (IllegalStateException e) {
            Log.e("VUMeter", e.getMessage(), e);
        }
    }

    /**
     * Clears the listener and cancels any pending decay task, so no redraw is scheduled after a
     * stop.
     */
    private void detachListener() {
        if (this.visualizer != null) {
            this.visualizer.setDataCaptureListener(null, 0, false, false);
        }

        if (this.handler != null) {
            handler.removeCallbacks(decayTask);
        }
    }

    private void setVisualizerEnabled(boolean enabled) {
        try {
            if (this.visualizer != null)
                this.visualizer.setEnabled(enabled);
        } catch (IllegalStateException e) {
            Log.e("VUMeter", e.getMessage(), e);
        }
    }

    /**
     * Only the first hide acts: it freezes the meter and clears levels, which also disables the
     * visualizer.
     */
    @Override
    public void onHide() {
        // stop the animation
        if (!this.frozen) {
            this.frozen = true;
            this.clearLevels();
        }
    }

    @Override
    public void onAnimationQualityChanged(NoiseReduction value) {

        // attach is decided before releaseVisualizer, because the check needs the current
        // visualizer, which release sets to null.
        final boolean attach = this.visualizer != null && this.enabled && !this.frozen && value != NoiseReduction.Disable;

        this.releaseVisualizer();
        this.applyMode(value);
        // The visualizer is rebuilt so the listener later attached uses the new capture rate.
        this.createVisualizer();

        if (attach)
            this.scheduleResume();
    }

    /**
     * Resumes after a delay only when the frozen flag actually changes.
     */
    @Override
    public void onShow() {
        // start the animation
        if (this.frozen) {
            this.frozen = false;
            scheduleResume();
        }
    }

    /**
     * Resumes after a delay only when the enabled flag actually changes.
     */
    @Override
    public void enable() {
        // start the animation
        if (!this.enabled) {
            this.enabled = true;
            scheduleResume();
        }
    }

    /**
     * Clearing levels also stops and detaches the visualizer.
     */
    @Override
    public void disable() {
        // stop the animation
        if (this.enabled) {
            this.enabled = false;
            this.clearLevels();
        }
    }

    /**
     * Unregisters from UserSettings and frees the visualizer and bitmap; clearing bitmapReady
     * makes the next onDraw rebuild both the bitmap and the renderer.
     */
    @Override
    public void refresh() {
        try {
            UserSettings.removeListener(this);
            releaseVisualizer();
            releaseBitmap();
            bitmapReady = false;
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    public boolean getIsEnabled() {
        return this.enabled;
    }

    public boolean getIsFreezed() {
        return this.frozen;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public VuMeterType getType() {
        return this.type;
    }

    public Visualizer getVisualizer() {
        return visualizer;
    }

    /**
     * The bitmap and renderer are rebuilt only when bitmapReady is false, which happens after a
     * measure, type change or refresh. Each draw then clears the bitmap to transparent, lets the
     * renderer paint the smoothed levels and copies the result to the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!bitmapReady) {
            releaseBitmap();
            bitmap = Bitmap.createBitmap(meterWidth, meterHeight, Bitmap.Config.ARGB_8888);

            renderer = RendererFactory.create(
                    getContext(), type, Orientation.Horizontal);

            renderer.setDimensions(meterWidth, meterHeight, scale);
            renderer.prepare();

            bitmapReady = true;
        }

        Canvas sprite = new Canvas(bitmap);
        sprite.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        renderer.draw(sprite, new VuValues(smoothedLeft, smoothedRight), this.enabled);

        canvas.drawBitmap(bitmap, 0, 0, null);
        // Detaches the bitmap from the temporary canvas once it has been copied.
        sprite.setBitmap(null);
    }

    public final int designWidth = 1042;
    public final int designHeight = 222;
    public final int referenceWidth = 1042;
    public final int referenceHeight = 222;

    /**
     * Keeps the 1042 by 222 design ratio. A width of 521 gives scale 0.5 and height 111; if the
     * measured height is only 100, height wins, scale becomes 100 / 222 ≈ 0.45 and width becomes
     * 469.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);

        meterWidth = getMeasuredWidth();
        scale = meterWidth / (double)designWidth;
        meterHeight = (int)(scale * designHeight);

        int parentHeight = getMeasuredHeight();

        if (meterHeight > parentHeight) {
            meterHeight = parentHeight;
            scale = meterHeight / (double)designHeight;
            meterWidth = (int)(scale * designWidth);
        }

        setMeasuredDimension(meterWidth, meterHeight);
        bitmapReady = false;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Replaces any old visualizer with one for the new session and resumes it only while enabled
     * and not frozen.
     */
    @Override
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
        this.releaseVisualizer();
        this.createVisualizer();

        if (this.enabled && !this.frozen)
            this.scheduleResume();
    }

    /**
     * Forces onDraw to build a renderer for the new type.
     */
    @Override
    public void setType(VuMeterType type) {
        this.type = type;
        bitmapReady = false;
        invalidate();
    }

    /**
     * Replaces the reference without releasing the previous visualizer or attaching a listener.
     */
    public void setVisualizer(Visualizer visualizer) {
        this.visualizer = visualizer;
    }

    /**
     * Delay in milliseconds before a scheduled ResumeTask runs.
     */
    public final int updateDelay = 50;
}
