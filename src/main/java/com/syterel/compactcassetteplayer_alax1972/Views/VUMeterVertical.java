/*
 * Draws a pair of stereo level meters as a custom Android View, either as analog needle dials
 * stacked vertically or as LED columns side by side, with levels taken from an Android Visualizer
 * attached to an audio session. The public controls (start, stop, freeze, unfreeze, session,
 * capture mode and meter type) flip the enabled and freezed flags, rebuild the Visualizer and post
 * a delayed start through a Handler. Stopping or freezing disables capture and resets every level
 * to -127. onDraw rebuilds the layout and the scaled bitmaps whenever layoutDirty is false, which
 * measuring, setType and release all cause. It then draws backgrounds, needles or LEDs, clip
 * lights and borders from the leftLevel and rightLevel bytes.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Styleables;
import com.syterel.compactcassetteplayer_alax1972.AppSettings;
import com.syterel.compactcassetteplayer_alax1972.VisualizerControl;
import com.syterel.compactcassetteplayer_alax1972.utils.ErrorLogger;
import com.syterel.compactcassetteplayer_alax1972.utils.VisualizerUtils;
import com.syterel.compactcassetteplayer_alax1972.utils.MathUtils;
import com.syterel.compactcassetteplayer_alax1972.utils.DrawableUtils;
import com.syterel.compactcassetteplayer_alax1972.utils.Colors;
import com.syterel.compactcassetteplayer_alax1972.enums.CaptureMode;
import com.syterel.compactcassetteplayer_alax1972.enums.MeterType;
import com.syterel.compactcassetteplayer_alax1972.interfaces.SessionBound;

import java.util.Random;

/*
 * VU meter Vertical View.
 */
public class VUMeterVertical extends View implements VisualizerControl, SessionBound {

    // EVENTS
    //

    /*
     * Enables meter animation.
     */
    @Override
    public void startMeter() {

        // The guard makes repeated calls harmless, so only the first call schedules a refresh; it
        // does not check freezed.
        if (!enabled) {

            enabled = true;

            scheduleRefresh();

        }

    }

    /*
     * Set capture mode.
     */
    @Override
    public void setCaptureMode(CaptureMode captureMode) {

        // Computed before releaseVisualizer, which nulls the visualizer field. A restart happens
        // only when animation is running and not frozen, a visualizer existed, and the new mode is
        // not Disable.
        boolean restart = ((getIsEnabled() && !freezed) &&
                (visualizer != null) &&
                (captureMode != CaptureMode.Disable));

        releaseVisualizer();

        // Order matters: the old instance is released first, then captureRate, captureInterval and
        // frameRate are updated, then a fresh Visualizer is built for the same sessionId.
        applyCaptureMode(captureMode);

        createVisualizer();

        if (restart)
            scheduleRefresh();

    }

    /*
     * Disables meter animation.
     */
    @Override
    public void stopMeter() {

        if (enabled) {

            enabled = false;

            // resetLevels(true) disables a running visualizer, drops any queued refreshTask, sets
            // all levels to -127 and redraws, so the meter rests at zero.
            resetAndInvalidate();

        }

    }

    /*
     * Freeze meter animation.
     */
    @Override
    public void freeze() {

        if (!freezed) {

            freezed = true;

            // Uses the same reset as stopMeter but leaves enabled true, so unfreeze can resume
            // without startMeter.
            resetAndInvalidate();

        }

    }

    /*
     * Unfreeze meter animation.
     */
    @Override
    public void unfreeze() {

        if (freezed) {

            freezed = false;

            // Resumes through the same delayed start that startMeter uses.
            scheduleRefresh();

        }

    }

    /*
     * Releases the visualizer and the loaded bitmaps.
     */
    @Override
    public void release() {

        try {

            // Undoes the registration made in readAttributes.
            AppSettings.removeListener(this);

            releaseVisualizer();

            recycleBitmaps();

            // Marks the layout as stale, so if the view is drawn again, onDraw recomputes it and
            // reloads the bitmaps recycled just above.
            layoutDirty = false;

        } catch (Exception ex) {
            // Errors are logged and not rethrown, so release always returns normally.
            ErrorLogger.log(ex);
        }

    }

    // PUBLIC ATTRIBUTES
    //

    /*
     * Is meter animation currently enabled.
     */
    public boolean getIsEnabled() {
        return enabled;
    }

    /*
     * Is meter animation currently freezed.
     */
    public boolean getIsFreezed() {
        return freezed;
    }

    /*
     * Gets session ID.
     */
    public int getSessionId() {
        return sessionId;
    }

    /*
     * Gets meter type.
     */
    public MeterType getType() {
        return meterType;
    }

    /*
     * Gets visualizer instance.
     */
    public Visualizer getVisualizer() {
        return visualizer;
    }

    /*
     * Set visualizer needle animation state.
     */
    public void setIsEnabled(boolean needleAnimationState) {
        // Changes only the flag; unlike startMeter and stopMeter, it does not schedule a refresh,
        // reset levels or redraw.
        this.enabled = needleAnimationState;
    }

    /*
     * Sets session ID.
     */
    @Override
    public void setSessionId(int sessionId) {

        this.sessionId = sessionId;

        // With a sessionId of -1, createVisualizer does nothing, so the visualizer stays null
        // after this release.
        releaseVisualizer();
        createVisualizer();

        // A refresh is scheduled only while animation is on and not frozen, which matches the
        // restart rule in setCaptureMode.
        if (getIsEnabled() && !freezed)
            scheduleRefresh();

    }

    /*
     * Sets meter type.
     */
    @Override
    public void setType(MeterType value) {
        this.meterType = value;
        // Marks the layout as stale, so the invalidate below makes the next onDraw recompute the
        // layout and load the bitmaps for the new type.
        layoutDirty = false;
        invalidate();
    }

    /*
     * Sets visualizer instance.
     */
    public void setVisualizer(Visualizer visualizer) {
        // Replaces the reference as is, without releasing the previous instance or registering a
        // capture listener.
        this.visualizer = visualizer;
    }

    // EVENT HANDLERS
    //

    /*
     * Event handler called on view draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // A false layoutDirty means the layout and bitmaps must be rebuilt. computeLayout needs
        // viewWidth and viewHeight from onMeasure, and loadMeterResources needs the sizes
        // computeLayout has just set, so the two calls must keep this order.
        if (!layoutDirty) {
            computeLayout();
            loadMeterResources(meterType);
            layoutDirty = true;
        }

        // Wraps the buffer allocated by loadMeterResources and clears it to fully transparent on
        // each frame.
        Canvas bufferCanvas = new Canvas(buffer);

        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // The meters are painted straight onto the view canvas, and the cleared buffer is then
        // composited over them at the origin.
        drawMeters(canvas);
        canvas.drawBitmap(buffer, 0, 0, null);

        // Detaches the buffer from the temporary canvas once the frame is done.
        bufferCanvas.setBitmap(null);

    }

    /*
     * Event handler called on view measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the size that super.onMeasure derived from the specs. setMeasuredDimension stores
        // those same values again.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        setMeasuredDimension(viewWidth, viewHeight);

        // Any re-measure marks the layout as stale, so a size change forces a rebuild on the next
        // draw.
        layoutDirty = false;
    }

    // CONSTRUCTORS AND INSTANCE DATA
    //

    public VUMeterVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor routes through readAttributes. When no style is given, 0 is passed as
        // defStyle.
        readAttributes(attrs, defStyle);
    }

    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public VUMeterVertical(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    // Maximum capture size
    private int captureSize;

    // The Visualizer instance
    private Visualizer visualizer;

    // Whether the last attempt to create the visualizer succeeded
    private boolean visualizerCreated;

    // The capture rate
    int frameRate;

    // The Session ID
    private int sessionId = -1;

    // Handler instance
    Handler handler = new Handler();

    // Refresh Task
    final Runnable refreshTask = new ClipRunnable(this);

    // View width
    private int viewWidth;

    // View height
    private int viewHeight;

    // Is view layout up to date
    private boolean layoutDirty = false;

    // scaling
    private double scale;

    /**
     * Added to the analog needle pivot in computeLayout.
     */
    private int offsetX, offsetY;
    /**
     * These are meter-local coordinates; drawNeedle adds each meter's origin when it draws.
     */
    private int pivotX, pivotY;
    /**
     * Side length of the square clip lights drawn between the analog meters.
     */
    private int clipSize;
    /**
     * Left edges of the two meter backgrounds, in view coordinates; for analog types both hold the
     * same value.
     */
    private int leftX;
    private int rightX;
    /**
     * clipTextX and clipTextY (below) form the baseline start of the CLIP label, set only for
     * analog types in loadMeterResources.
     */
    private int clipTextX;
    private int leftTop;
    private int rightTop;
    private int meterHeight;
    private int meterWidth;
    private int padding;
    private int clipTextY;
    /**
     * X position of the LED column inside each LED meter, in view coordinates.
     */
    private int leftNeedleX;
    private int rightNeedleX;
    /**
     * ledBaseY is the Y of the lowest LED. LED number x is drawn at ledBaseY - ledStep * x, so
     * higher LEDs stack upward.
     */
    private int ledBaseY;
    private int ledWidth;
    private int ledHeight;
    private int ledStep;
    /**
     * Theme drawables. The clip drawables are loaded only for analog types, while borderDrawable
     * is loaded for every type.
     */
    private Drawable clipOnDrawable;
    private Drawable clipOffDrawable;
    private Drawable borderDrawable;

    /**
     * Compared with the raw level byte in drawClipLight, so a clip light is lit for levels 100 to
     * 127.
     */
    public final byte clipThreshold = 100;

    // Sample counter
    int frameCounter = 0;

    // Levels
    byte leftLevel = -127;
    /**
     * The levels range from -127 to 127. At -127, levelToFloat gives -1.0 and normalizeLevel
     * clamps that to 0, so resting meters show no LEDs and a needle at the far left.
     */
    byte rightLevel = -127;

    // Averages
    byte leftAverage = -127;
    byte rightAverage = -127;

    // Peaks
    byte leftPeak = -127;
    byte rightPeak = -127;

    // Capture rate in millihertz.
    private int captureInterval;

    // Capture mode
    CaptureMode captureRate;

    // LED Bitmaps
    private Bitmap[] ledBitmaps;

    // On Background
    private Bitmap onBackground;

    // AW / AD / 5020 Off Background
    private Bitmap offBackground;

    // Type
    private MeterType meterType;

    // Is meter animation enabled
    boolean enabled;

    // Is meter animation freezed
    boolean freezed;

    // Buffer used for the last rendering pass.
    private Bitmap buffer;

    // Clip string.
    private final String clipLabel = "CLIP";

    // Paint objects used to draw needles
    private Paint meterPaint = new Paint();

    // Used to draw channel label and clipping text
    private Paint textPaint = new Paint();

    /**
     * Pixel sizes of the reference artwork; computeLayout multiplies them by scale to fit the
     * view.
     */
    public final int designWidth = 450;
    public final int designHeight = 658;
    public final int designWidthRight = 450;
    public final int designHeightRight = 658;
    public final int designWidthAnalog = 450;
    public final int designHeightAnalog = 658;
    public final int designPadding = 16;
    public final int designPivotX = 128;
    /**
     * Scaled to give the needle pivot's Y inside an analog meter, which can lie below the meter's
     * bottom edge.
     */
    public final int designPivotY = 300;
    /**
     * Used as the pivot's X; 225 is half of the 450-pixel design width, which centres the needle
     * horizontally.
     */
    public final int designNeedleRadius = 225;
    /**
     * The needle sweep in degrees: a normalized value of 0 to 1 maps to -45 to +45 degrees from
     * vertical.
     */
    public final int designAngle = 90;
    public final int designRangeHalf = 50;
    /**
     * Design width of one LED meter; designHalfHeight below is the design height of one analog
     * meter.
     */
    public final int designMeterWidth = 162;
    public final int designHalfHeight = 225;
    public final int designLedWidth = 81;
    public final int designLedHeight = 57;
    public final int designNeedleOffset = 42;
    /**
     * Design distance from an LED meter's bottom to its lowest LED.
     */
    public final int designLedBaseOffset = 95;
    public final int designLedStep = 37;
    public final int designClipSize = 72;

    // Random generator
    Random random = new Random();

    // Reads attributes assigned from layout.
    private void readAttributes(AttributeSet attrs, int defStyle) {

        try {

            // Registered here and removed in release.
            AppSettings.addListener(this);

            // Load attributes
            final TypedArray array = getContext().obtainStyledAttributes(
                    attrs, Styleables.VUMeterView, defStyle, 0);

            try {

                // In the layout editor preview the meter type comes from the layout attribute at
                // index 0 rather than from AppSettings.
                if (isInEditMode()) {

                    int value = array.getInt(0, 0);

                    // Out-of-range values fall back to LEDGreen, so a bad attribute cannot index
                    // past the enum.
                    if ((value >= 0) &&
                            (value < MeterType.values().length)) {
                        meterType = MeterType.values()[value];
                    } else {
                        meterType = MeterType.LEDGreen;
                    }

                } else {
                    meterType = AppSettings.getMeterType();
                }

                // The attribute at index 1 sets the initial animation state, which defaults to
                // off.
                enabled = array.getBoolean(1, false);
                freezed = false;

            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                array.recycle();
            }

            if (!isInEditMode()) {
                // Skipped in preview, so captureRate stays null there.
                applyCaptureMode(AppSettings.getCaptureMode());
            }

        } catch (Exception ex) {
            // Exceptions are logged, so construction completes, possibly with meterType or
            // captureRate unset.
            ErrorLogger.log(ex);
        }

    }

    // METHODS
    //

    /*
     * Converts dp to pixels.
     */
    private int dpToPx(float dp) {

        float px;

        // Screen density factor; it selects a bucket below rather than serving as a direct
        // multiplier.
        final float scale = App.getInstance().getResources()
                .getDisplayMetrics().density;

        // Example: density 2.0 selects factor 3, and density 2.625 selects 4.
        if (scale <= 0.75) {
            px = 1F;
        } else if (scale <= 1.0F) {
            px = 1.5F;
        } else if (scale <= 1.5) {
            px = 2F;
        } else if (scale <= 2.0F) {
            px = 3F;
        } else if (scale <= 3.0F) {
            px = 4F;
        } else {
            px = 5F;
        }

        // Truncates: dpToPx(1.5F) at density 2.0 is (int) 4.5 = 4.
        return (int) (dp * px);

    }

    /*
     * Converts float to level.
     */
    private byte floatToLevel(float floatLevel) {
        // Inputs from 0 to 1 map to 0 to 127; for example, 0.5 gives (int) 63.5 = 63.
        return (byte) ((int) (floatLevel * 127) & 0xFF);
    }

    /*
     * Converts level to float.
     */
    private float levelToFloat(int level) {
        // Maps -127 to -1.0, 0 to 0.0 and 127 to 1.0.
        return (float) level / (float) 127;
    }

    /*
     * Normalize float level.
     */
    private float normalizeLevel(float floatLevel) {
        // Negative levels clamp to 0, so only non-negative values reach MathUtils.applyCurve.
        return (floatLevel >= 0.0F) ?
                MathUtils.applyCurve(floatLevel) : 0.0F;
    }

    /*
     * Blend two bitmaps.
     */
    private Bitmap blendBitmaps(Bitmap bitmap1, Bitmap bitmap2, int comp) {

        // The result takes the size and config of bitmap1; bitmap2 is drawn over it at the origin.
        Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(), bitmap1.getConfig());

        Canvas c1 = new Canvas(bitmap);
        Paint paint = new Paint();
        // The base fades only to half: comp 0 gives base alpha 255 and overlay 0, while comp 255
        // gives base alpha 128 and overlay 255.
        paint.setAlpha(255 - (comp / 2));
        c1.drawBitmap(bitmap1, 0, 0, paint);
        paint.setAlpha(comp);
        c1.drawBitmap(bitmap2, 0, 0, paint);

        return bitmap;

    }

    /*
     * Compute layout.
     */
    private void computeLayout() {

        // Analog types stack the two meters vertically with clip lights between them; every other
        // type places two LED meters side by side.
        MeterType currentType = meterType;

        if ((currentType == MeterType.AnalogDark) ||
                (currentType == MeterType.AnalogWhite) ||
                (meterType == MeterType.Model5020)) {

            // Scale the meters to fit the view width

            meterWidth = viewWidth;
            // Fits the width first. Example: for a 900x1000 view, scale is 2.0, meterHeight 450,
            // clipSize 144 and padding 32.
            scale = (double) meterWidth / (double) designWidthAnalog;
            meterHeight = (int) (scale * designHalfHeight);

            clipSize = (int) (scale * designClipSize);

            padding = (int) (scale * designPadding);

            // Two meters, the clip row and two paddings must fit the height. In the example they
            // need 450*2 + 144 + 64 = 1108 > 1000, so the height check rescales: meterHeight
            // (1000-144-64)/2 = 396, scale 1.76, meterWidth 792.
            if (meterHeight * 2 + clipSize + padding * 2 <= viewHeight) {
                // ok with current height
            } else {

                // Shrink the meters to fit the view height
                meterHeight = (viewHeight - clipSize - padding * 2) / 2;
                scale = (double) meterHeight / (double) designHalfHeight;
                meterWidth = (int)(scale * (double)designWidthAnalog);

            }

            // compute the actual required padding

            padding = (int)(scale * (double)designPadding);

            // Recomputed from the final scale: padding becomes 28 and clipSize 126 in the example.
            clipSize = (int)(scale * (double)designClipSize);

            // Example: pivotX = (int)(1.76*225) + offsetX = 396 + offsetX, and pivotY =
            // (int)(1.76*300) + offsetY = 528 + offsetY, both meter-local.
            int offX = offsetX;
            int offY = offsetY;

            // Needle pivot point
            pivotX = (int) (scale * (double)designNeedleRadius) + offX;
            pivotY = (int) (scale * (double)designPivotY) + offY;

            // Left and Right backgrounds have the same X coordinate
            leftX = rightX = (viewWidth - meterWidth) / 2;

            // find the top coordinate
            int mhClip = meterHeight * 2 + clipSize + padding * 2;

            // Compute Y coordinates for both backgrounds
            leftTop = (viewHeight - mhClip) / 2;
            // The right meter sits below the left meter, the clip row and two paddings. Example:
            // leftX = (900-792)/2 = 54, leftTop = (1000-974)/2 = 13, rightTop = 13+396+126+56 =
            // 591.
            rightTop = leftTop + meterHeight + clipSize + (padding * 2);

        } else {

            // The meter height is the available height less 8 pixels

            meterHeight = viewHeight - 8;
            // Fits the height first, minus 8 pixels. Example: a 400x666 view gives meterHeight
            // 658, scale 1.0, meterWidth 162 and padding 16.
            scale = ((double) meterHeight / (double) designHeightRight);
            meterWidth = (int) (scale * (double) designMeterWidth);

            // Compute the required padding
            padding = (int) (scale * designPadding);

            // Two meters plus one padding must fit the width; in the example 340 <= 400 fits,
            // otherwise the width rescales.
            if (meterWidth * 2 + padding <= viewWidth) {
                // ok with current width
            } else {

                meterWidth = (viewWidth - padding) / 2;
                scale = (double) meterWidth / (double) designMeterWidth;
                meterHeight = (int) (scale * designHeightRight);

            }

            // compute the actual required padding
            padding = (int) (scale * designPadding);

            int mwPadding = meterWidth * 2 + padding;

            // Compute X coordinates for both backgrounds
            leftX = (viewWidth - mwPadding) / 2;
            // Example: leftX = (400-340)/2 = 30 and rightX = 30+162+16 = 208, with top =
            // (666-658)/2 = 4.
            rightX = leftX + (meterWidth + padding);

            // Find the top coordinate
            int top = (viewHeight - meterHeight) / 2;

            // Left and Right backgrounds have the same Y coordinate
            leftTop = top;
            rightTop = top;

            // Example at scale 1.0: LEDs are 81x57, the left LED column starts at x 72, and
            // stepping is 37 pixels.
            ledWidth = (int) (scale * designLedWidth);
            ledHeight = (int) (scale * designLedHeight);

            leftNeedleX = leftX + (int) (scale * designNeedleOffset);
            rightNeedleX = rightX + (int) (scale * designNeedleOffset);
            // The lowest LED's Y is computed from the left meter; both LED meters share the same
            // top. Example: 4 + 658 - 95 = 567.
            ledBaseY = leftTop + meterHeight - (int) (scale * designLedBaseOffset);

            ledStep = (int) (scale * designLedStep);

        }

    }

    /*
     * Release collected resources.
     */
    private void recycleBitmaps() {

        if (ledBitmaps != null) {
            for (int i = 0; i < ledBitmaps.length; i++) {
                // Every LED bitmap is handed to DrawableUtils.recycleBitmap before the array is
                // dropped.
                DrawableUtils.recycleBitmap(ledBitmaps[i]);
            }
            ledBitmaps = null;
        }

        DrawableUtils.recycleBitmap(onBackground);
        DrawableUtils.recycleBitmap(offBackground);
        DrawableUtils.recycleBitmap(buffer);

        // The drawables come from the theme and are fetched again by loadMeterResources.
        clipOnDrawable = null;
        clipOffDrawable = null;
        borderDrawable = null;

    }

    /*
     * Load resources
     */
    private void loadMeterResources(MeterType value) {

        Resources resources = getResources();

        // The previous type's and size's bitmaps are freed before new ones are allocated.
        recycleBitmaps();

        // A full-view ARGB buffer is made for every type, including None, because onDraw always
        // uses it.
        buffer = Bitmap.createBitmap(
                viewWidth,
                viewHeight,
                Bitmap.Config.ARGB_8888);

        // For MeterType.None only the buffer and the border are loaded.
        if (value != MeterType.None) {

            Bitmap base_onBackground, base_offBackground, base_led;

            if (value == MeterType.LEDGreen) {

                // A single scaled background is drawn for both the left and right meters.
                base_onBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_v_background);
                onBackground = Bitmap.createScaledBitmap(
                        base_onBackground, meterWidth, meterHeight, false);

                // createScaledBitmap can return the source itself when the size already matches,
                // so the source is recycled only when a new bitmap was made.
                if (base_onBackground != onBackground) {
                    base_onBackground.recycle();
                }

                base_led = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_green);

                // One bitmap per colour band: green, orange and red, as used by drawLedBars.
                ledBitmaps = new Bitmap[3];

                ledBitmaps[0] = Bitmap.createScaledBitmap(base_led, ledWidth, ledHeight, false);
                if (base_led != ledBitmaps[0]) {
                    base_led.recycle();
                }

                base_led = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_orange);
                ledBitmaps[1] = Bitmap.createScaledBitmap(base_led, ledWidth, ledHeight, false);
                if (base_led != ledBitmaps[1]) {
                    base_led.recycle();
                }

                base_led = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_red);
                ledBitmaps[2] = Bitmap.createScaledBitmap(base_led, ledWidth, ledHeight, false);
                if (base_led != ledBitmaps[2]) {
                    base_led.recycle();
                }

            } else if (value == MeterType.LEDBlue) {

                base_onBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_v_background);

                onBackground = Bitmap.createScaledBitmap(
                        base_onBackground, meterWidth, meterHeight, false);

                if (base_onBackground != onBackground) {
                    base_onBackground.recycle();
                }

                // Eight bitmaps are used by drawLedSegments via index x/2. Entries 0 and 1 share
                // one cyan bitmap, and entries 2 to 7 are blends.
                ledBitmaps = new Bitmap[8];

                base_led = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_led_cyan);

                ledBitmaps[0] = Bitmap.createScaledBitmap(base_led, ledWidth, ledHeight, false);
                ledBitmaps[1] = ledBitmaps[0];

                if (base_led != ledBitmaps[0]) {
                    base_led.recycle();
                }

                // Cyan is decoded again so the blends have their own source, because base_led has
                // already been recycled.
                Bitmap base_cyan = BitmapFactory.decodeResource(getResources(),
                        R.drawable.vu_led_cyan);
                Bitmap cyan = Bitmap.createScaledBitmap(base_cyan, ledWidth, ledHeight, false);
                if (base_cyan != cyan) {
                    base_cyan.recycle();
                }

                Bitmap base_purple = BitmapFactory.decodeResource(getResources(),
                        R.drawable.vu_led_purple);
                Bitmap purple = Bitmap.createScaledBitmap(base_purple, ledWidth, ledHeight, false);
                if (base_purple != purple) {
                    base_purple.recycle();
                }

                // Upper segments fade from cyan to purple
                for (int x = 2; x < 8; x++) {
                    // Blend weights for x = 2 to 7 are 0, 42, 85, 127, 170 and 212, stepping from
                    // cyan toward purple.
                    ledBitmaps[x] = blendBitmaps(cyan, purple, ((x - 2) * 255) / 6);
                }
                // The blends were drawn into new bitmaps, so their sources can be freed.
                cyan.recycle();
                purple.recycle();

            } else if (value == MeterType.AnalogWhite) {

                base_offBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_aw_off_background);
                offBackground = Bitmap.createScaledBitmap(
                        base_offBackground, meterWidth, meterHeight, false);

                if (base_offBackground != offBackground) {
                    base_offBackground.recycle();
                }

                base_onBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_aw_on_background);
                onBackground = Bitmap.createScaledBitmap(
                        base_onBackground, meterWidth, meterHeight, false);

                if (base_onBackground != onBackground) {
                    base_onBackground.recycle();
                }

                // Analog needles use an antialiased 1 dp line, converted by dpToPx (4 px at
                // density 2.625). AnalogDark uses 1.5 dp and Model5020 uses 1.25 dp.
                meterPaint.setAntiAlias(true);
                meterPaint.setStrokeWidth(dpToPx(1));
                meterPaint.setStyle(Paint.Style.FILL);
                meterPaint.setStrokeJoin(Paint.Join.ROUND);

            } else if (value == MeterType.AnalogDark) {

                base_offBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_ad_off_background);
                offBackground = Bitmap.createScaledBitmap(base_offBackground,
                        meterWidth, meterHeight, false);

                if (base_offBackground != offBackground) {
                    base_offBackground.recycle();
                }

                base_onBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_ad_on_background);
                onBackground = Bitmap.createScaledBitmap(
                        base_onBackground, meterWidth, meterHeight, false);

                if (base_onBackground != onBackground) {
                    base_onBackground.recycle();
                }

                meterPaint.setAntiAlias(true);
                meterPaint.setStrokeWidth(dpToPx(1.5F));
                meterPaint.setStyle(Paint.Style.FILL);
                meterPaint.setStrokeJoin(Paint.Join.ROUND);

            } else if (value == MeterType.Model5020) {

                base_offBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_5020_off_background);

                offBackground = Bitmap.createScaledBitmap(
                        base_offBackground, meterWidth, meterHeight, false);

                if (base_offBackground != offBackground) {
                    base_offBackground.recycle();
                }

                base_onBackground = BitmapFactory.decodeResource(resources,
                        R.drawable.vu_5020_on_background);

                onBackground = Bitmap.createScaledBitmap(
                        base_onBackground, meterWidth, meterHeight, false);

                if (base_onBackground != onBackground) {
                    base_onBackground.recycle();
                }

                meterPaint.setAntiAlias(true);
                meterPaint.setStrokeWidth(dpToPx(1.25F));
                meterPaint.setStyle(Paint.Style.FILL);
                meterPaint.setStrokeJoin(Paint.Join.ROUND);

            }

        }

        // Font and color to be used to print LEFT CHANNEL,
        // RIGHT CHANNEL and CLIP text

        if ((value == MeterType.AnalogWhite ||
                (value == MeterType.AnalogDark) ||
                (meterType == MeterType.Model5020))) {

            // The clip drawables and text metrics are set only for analog types, which are the
            // only types that draw clip lights and labels.
            clipOffDrawable = DrawableUtils.getThemeDrawable(
                    getContext().getTheme(), R.attr.attrVUClipOff);
            clipOnDrawable = DrawableUtils.getThemeDrawable(
                    getContext().getTheme(), R.attr.attrVUClipOn);

            textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.clip_font_size));
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setColor(Colors.labelText);

            // Text positioning
            Rect rect = new Rect();
            textPaint.getTextBounds(clipLabel, 0, clipLabel.length(), rect);

            int textWidth = rect.width();
            int textHeight = rect.height();
            int totalWidth = (clipSize * 2) + textWidth + (padding * 2);

            // The CLIP label is centred horizontally in the view, with its baseline two paddings
            // plus the text height below the bottom of the left meter.
            clipTextX = (viewWidth - textWidth) / 2;
            clipTextY = leftTop + meterHeight + padding + padding + textHeight;

        }

        // Loaded for every type, because drawMeters draws borders in every branch.
        borderDrawable = DrawableUtils.getThemeDrawable(
                getContext().getTheme(), R.attr.attrVUBorder);

    }

    /*
     * Start visualizer capture.
     */
    private void startCapture() {

        try {

            // Capture starts only with a live visualizer and a mode other than Disable.
            if ((captureRate != CaptureMode.Disable) &&
                    (visualizer != null) &&
                    (captureRate != CaptureMode.Disable)) {

                Visualizer.getMaxCaptureRate();
                Visualizer.OnDataCaptureListener listener =
                        new CaptureCallback(this);

                // Delivers waveform data, not FFT, at the rate captureInterval taken from
                // applyCaptureMode.
                visualizer.setDataCaptureListener(listener,
                        captureInterval, true, false);

            }

        } catch (IllegalStateException ex) {
            // A visualizer in a bad state is logged, and capture simply does not start.
            Log.e("VUMeterVertical", ex.getMessage(), ex);
        }

    }

    /*
     * Capture clean up.
     */
    private void stopCapture() {

        if (visualizer != null) {

            // Passing a null listener detaches the capture callback.
            visualizer.setDataCaptureListener(null, 0, false, false);

        }

        // Removes queued posts of refreshTask so it cannot run after capture stops.
        if (handler != null)
            handler.removeCallbacks(refreshTask);

    }

    /*
     * Draws meters.
     */
    private void drawMeters(Canvas canvas) {

        Resources resources = getResources();
        MeterType currentType = meterType;

        if ((currentType == MeterType.AnalogWhite) ||
                (currentType == MeterType.AnalogDark) ||
                (meterType == MeterType.Model5020)) {

            // backgrounds

            if (!enabled) {

                // The off artwork and dimmer needle colours depend only on enabled; a frozen meter
                // keeps the on artwork.
                int color = (meterType == MeterType.AnalogWhite) ?
                        R.color.darkGray : R.color.creamLight;
                meterPaint.setColor(resources.getColor(color));

                // Draw background

                canvas.drawBitmap(offBackground, leftX, leftTop, null);
                canvas.drawBitmap(offBackground, rightX, rightTop, null);

            } else {

                int color = (meterType == MeterType.AnalogWhite) ?
                        R.color.black : R.color.white;

                meterPaint.setColor(resources.getColor(color));

                // Draw background

                canvas.drawBitmap(onBackground, leftX, leftTop, null);
                // Both meters share one bitmap, placed at their own origins.
                canvas.drawBitmap(onBackground, rightX, rightTop, null);

            }

            // LEFT CHANNEL and RIGHT CHANNEL needle

            drawNeedle(canvas, leftLevel, leftX, leftTop, meterHeight);
            // Each needle is positioned in the local coordinates of its own meter.
            drawNeedle(canvas, rightLevel, rightX, rightTop, meterHeight);

            // Show clipping lights / text

            drawClipText(canvas);

            // LEFT CHANNEL / RIGHT CHANNEL text

            drawChannelLabels(canvas);

            // Borders

            drawBorders(canvas);

        } else if (currentType == MeterType.LEDGreen) {

            // backgrounds

            canvas.drawBitmap(onBackground, leftX, leftTop, null);
            // LEDGreen draws three colour bands per channel over the shared background.
            canvas.drawBitmap(onBackground, rightX, rightTop, null);

            // led bars drawing
            // Stereo levels

            drawLedBars(canvas, leftLevel, leftNeedleX);
            drawLedBars(canvas, rightLevel, rightNeedleX);

            // Borders

            drawBorders(canvas);

        } else if (currentType == MeterType.LEDBlue) {

            // backgrounds

            canvas.drawBitmap(onBackground, leftX, leftTop, null);
            // LEDBlue draws eight-colour segments per channel.
            canvas.drawBitmap(onBackground, rightX, rightTop, null);

            // Draw LED segments

            drawLedSegments(canvas, leftLevel, leftNeedleX);
            drawLedSegments(canvas, rightLevel, rightNeedleX);

            // Borders

            drawBorders(canvas);

        }

    }

    /*
     * Draws borders.
     */
    private void drawBorders(Canvas canvas) {

        // The border is drawn over each meter's rectangle, after the content so it stays on top.
        borderDrawable.setBounds(
                leftX, leftTop, leftX + meterWidth, leftTop + meterHeight);
        borderDrawable.draw(canvas);

        borderDrawable.setBounds(
                rightX, rightTop, rightX + meterWidth, rightTop + meterHeight);
        borderDrawable.draw(canvas);

    }

    /*
     * Draws channel labels.
     */
    private void drawChannelLabels(Canvas canvas) {

        Rect rect = new Rect();

        textPaint.getTextBounds("LEFT CHANNEL", 0,
                "LEFT CHANNEL".length(), rect);

        // The left label is centred over the left meter, with its baseline half the text height
        // plus 2 pixels above the meter's top.
        canvas.drawText("LEFT CHANNEL", leftX + (meterWidth -
                rect.width()) / 2, leftTop - (rect.height() / 2) - 2, textPaint);

        textPaint.getTextBounds("RIGHT CHANNEL", 0,
                "RIGHT CHANNEL".length(), rect);

        // The right label is centred below the right meter, with its baseline one text height plus
        // 6 pixels below the meter.
        canvas.drawText("RIGHT CHANNEL", rightX + (meterWidth -
                rect.width()) / 2, rightTop + meterHeight + rect.height() + 6, textPaint);

    }

    /*
     * Draws clipping lights.
     */
    private void drawClipLight(Canvas canvas, int x, int y, byte offset) {

        // The raw level byte is compared with clipThreshold, with no curve applied.
        if (offset >= clipThreshold) {

            clipOnDrawable.setBounds(x, y, x + clipSize, y + clipSize);
            clipOnDrawable.draw(canvas);

        } else {

            clipOffDrawable.setBounds(x, y, x + clipSize, y + clipSize);
            clipOffDrawable.draw(canvas);

        }

    }

    /*
     * Draws clipping text and lights.
     */
    private void drawClipText(Canvas canvas) {

        canvas.drawText(clipLabel, clipTextX, clipTextY, textPaint);

        // Lights sit below the left meter

        int y = leftTop + meterHeight + padding;

        // Both lights sit in the gap below the left meter. Example: with leftX 54, meterWidth 792
        // and clipSize 126, the left light spans x 180 to 306 and the right light 594 to 720.
        drawClipLight(canvas, leftX + clipSize, y, leftLevel);
        drawClipLight(canvas, leftX + meterWidth - (clipSize * 2), y, rightLevel);

    }

    /*
     * Draws LED bars.
     */
    private void drawLedBars(Canvas canvas, int level, int needleX) {

        float norm = levelToFloat(level);
        float value = normalizeLevel(norm);
        // The pipeline is raw byte, then -1 to 1, then clamped and curved, then 0 to 127.
        byte level8da = floatToLevel(value);
        // There are 8 level steps per LED minus one. Example: 127 gives 15 - 1 = 14 LEDs, 64 gives
        // 7, and 0 gives -1, so nothing is drawn.
        int range = (level8da >> 3) - 1;

        // LEDs 0 to 9 are green, 10 and 11 orange, and 12 up to range are red; at range 14 that is
        // 10 green, 2 orange and 2 red.
        for (int x = 0, lim = Math.min(range, 10); x < lim; x++) {
            canvas.drawBitmap(ledBitmaps[0], needleX,
                    ledBaseY - ledStep * x, null);
        }

        for (int x = 10, lim = Math.min(range, 12); x < lim; x++) {
            canvas.drawBitmap(ledBitmaps[1], needleX,
                    ledBaseY - ledStep * x, null);
        }

        for (int x = 12, lim = Math.min(range, 16); x < lim; x++) {
            canvas.drawBitmap(ledBitmaps[2], needleX,
                    ledBaseY - ledStep * x, null);
        }

    }

    /*
     * Draws needles.
     */
    private void drawNeedle(Canvas canvas, int level, int needleX, int needleY, int bottom) {

        float norm = levelToFloat(level);
        float value = normalizeLevel(norm);
        // Value 0 points 45 degrees up-left, 0.5 points straight up and 1 points 45 degrees
        // up-right. The minus pi/2 aims angle zero upward because screen Y grows downward.
        double centerRad = Math.toRadians(value *
                designAngle - 45.0F) - (Math.PI / 2);

        // Needle length is 1.2 times the meter height, for example (int)(396*1.2) = 475.
        int radix = (int) ((float) meterHeight * 1.2);

        double x = radix * Math.cos(centerRad);
        double y = radix * Math.sin(centerRad);

        Point needle_a = new Point(pivotX, pivotY);
        Point needle_b = new Point(pivotX + (int) x, pivotY + (int) y);

        Point needle = new Point(needle_b.x - needle_a.x, needle_b.y - needle_a.y);

        // The clipping line runs along y = bottom - 1, spanning the meter width in meter-local
        // coordinates.
        Point limit_a = new Point(0, bottom - 1);
        Point limit_b = new Point(meterWidth, bottom - 1);

        Point limit = new Point(limit_b.x - limit_a.x, limit_b.y - limit_a.y);

        // Intersect the needle with the bottom edge of the meter
        float A1 = -needle.y;
        // Line equations in the form Ax + By + C = 0 for the needle and for the bottom edge.
        float B1 = needle.x;
        float C1 = -(A1 * needle_a.x + B1 * needle_a.y);
        float A2 = -limit.y;
        float B2 = limit.x;
        float C2 = -(A2 * limit_a.x + B2 * limit_a.y);
        // D1 and D2 place the needle's ends on either side of the bottom line, while D3 and D4
        // place the edge's ends on either side of the needle line.
        float D1 = (A2 * needle_a.x + B2 * needle_a.y + C2);
        float D2 = (A2 * needle_b.x + B2 * needle_b.y + C2);
        float D3 = (A1 * limit_a.x + B1 * limit_a.y + C1);
        float D4 = (A1 * limit_b.x + B1 * limit_b.y + C1);

        // Both pairs need strictly opposite signs, so a needle that is parallel, only touching, or
        // missing the edge is not drawn. Example: a pivot at (396, 528) with a vertical tip at
        // (396, 53) crosses the edge at y 395.
        if (((D1 * D2) >= 0) || ((D3 * D4) >= 0)) {
            // intersection not found
        } else {

            // u is the fraction along the needle where it meets the edge, for example 133/475 =
            // 0.28 in the case above.
            float u11 = D1 / (D1 - D2);
            int x11 = (int) (needle_a.x + u11 * needle.x);
            int y11 = (int) (needle_a.y + u11 * needle.y);

            Point intersect = new Point(x11, y11);

            // Only the part from the bottom edge to the tip is drawn, shifted by the meter's
            // origin.
            canvas.drawLine(intersect.x + needleX,
                    intersect.y + needleY,
                    needle_b.x + needleX,
                    needle_b.y + needleY, meterPaint);

        }

    }

    /*
     * Draws LED segments.
     */
    private void drawLedSegments(Canvas canvas, int level, int segmentX) {

        float normLevel = levelToFloat(level);
        float normValue = normalizeLevel(normLevel);

        byte level8da = floatToLevel(normValue);
        int range = (level8da >> 3) - 1;

        // Each bitmap covers two segments. Example: level 127 gives 14 segments using bitmaps 0 to
        // 6.
        for (int x = 0, lim = Math.min(range, 16); x < lim; x++) {
            canvas.drawBitmap(ledBitmaps[x / 2], segmentX,
                    ledBaseY - ledStep * x, null);
        }

    }

    /*
     * Apply capture mode.
     */
    private void applyCaptureMode(CaptureMode value) {

        captureRate = value;

        // The interval comes from VisualizerUtils for the selected mode.
        captureInterval = VisualizerUtils
                .getCaptureRate(captureRate);

        if (captureInterval != 0) {

            // Example: an interval of 20000 gives seconds 20, frequency 50 and frameRate 25.
            double seconds = (double) captureInterval / 1000d;
            double frequency = (1d / seconds) * 1000d;

            frameRate = (int) (frequency / 2);

        } else {

            // A zero interval sets frameRate to 0 and avoids dividing by zero.
            frameRate = 0;

        }

    }

    /*
     * Create visualizer instance.
     */
    private void createVisualizer() {

        // A sessionId of -1 means no session, so no visualizer is made.
        if (sessionId != -1) {

            synchronized (this) {

                // Create the Visualizer object and attach it to the audio session.
                try {

                    // The constructor can throw for a bad session or a missing permission, so any
                    // Throwable is caught.
                    visualizer = new Visualizer(sessionId);
                    visualizerCreated = true;

                } catch (Throwable ex) {

                    visualizerCreated = false;
                    visualizer = null;
                    Log.w("VUMeterVertical", "Failed to create visualizer.", ex);
                    // Returning leaves visualizer null, so the null checks elsewhere skip capture.
                    return;

                }

                try {

                    // The Visualizer accepts a new capture size only while it is disabled; capture
                    // is enabled later by restartVisualizer.
                    visualizer.setEnabled(false);

                } catch (Throwable ex) {
                    Log.w("VUMeterVertical", "Failed to disable visualizer.", ex);
                }

                // Uses the largest capture size the platform supports.
                captureSize = Visualizer.getCaptureSizeRange()[1];
                visualizer.setCaptureSize(captureSize);

            }

        }

    }

    /*
     * Dispose visualizer instance.
     */
    private void releaseVisualizer() {

        if (visualizer != null) {
            visualizer.release();
        }
        // Nulling the field lets the null checks in the capture methods skip the released
        // instance.
        visualizer = null;

    }

    /*
     * Reset levels.
     */
    private void resetLevels(boolean invalidate) {

        // Disable visualizer if exist and enabled
        if (visualizer != null && getVisualizerEnabled()) {
            // Capture is disabled and callbacks dropped only when the visualizer is currently
            // enabled.
            setVisualizerEnabled(false);
            stopCapture();
        }

        // -127 is the rest value, which draws as zero.
        leftPeak = rightPeak = -127;
        leftLevel = rightLevel = -127;
        leftAverage = rightAverage = -127;

        if (invalidate) {
            invalidate();
        }

    }

    /*
     * Start capture and enable the visualizer if it is not enabled yet.
     */
    final void restartVisualizer() {

        // The listener is registered before enabling so the first captures are delivered. The
        // check skips callers that find capture already running.
        if (visualizer != null &&
                (!getVisualizerEnabled())) {

            startCapture();
            setVisualizerEnabled(true);

        }

    }

    /*
     * Set visualizer enabled.
     */
    private void setVisualizerEnabled(boolean value) {

        try {

            if (visualizer != null) {
                // Exceptions from a released or invalid visualizer are logged, not thrown.
                visualizer.setEnabled(value);
            }

        } catch (IllegalStateException ex) {
            Log.e("VUMeterVertical", ex.getMessage(), ex);
        }

    }

    /*
     * Verifies if visualizer is currently enabled.
     */
    private boolean getVisualizerEnabled() {

        // This local shadows the enabled field. The method reports false when there is no
        // visualizer or its state is invalid.
        boolean enabled = false;

        try {

            if (visualizer != null) {
                enabled = visualizer.getEnabled();
            }

        } catch (IllegalStateException ex) {
            Log.e("VUMeterVertical", ex.getMessage(), ex);
        }

        return enabled;

    }

    /*
     * Schedule refresh.
     */
    private void scheduleRefresh() {

        // The new Handler runs on the calling thread's Looper and posts a DelayedStart 50 ms
        // later. Each call posts another one.
        Handler refreshHandler = new Handler();
        refreshHandler.postDelayed(new DelayedStart(this), 50);

    }

    /*
     * Reset and invalidate view.
     */
    private void resetAndInvalidate() {
        // Always redraws after the reset, for both stopMeter and freeze.
        resetLevels(true);
    }

}
