/*
 * Draws a stereo level meter, either two analog needle faces with clip LEDs or two rows of LED
 * bars, from audio captured by an Android Visualizer bound to an audio session. onMeasure fits the
 * 1044x224 design layout to the space it is given and stores a scale factor. When needsLayout is
 * false, onDraw first derives pixel sizes from that scale and reloads the bitmaps for the current
 * type. It then composes the whole meter in an off-screen buffer from the byte level fields.
 * setSessionId creates the Visualizer, enable and unfreeze post a delayed start, disable and
 * freeze stop capture and reset the levels, and release frees the visualizer, the bitmaps and the
 * AppSettings registration.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.syterel.compactcassetteplayer_alax1972.enums.CaptureMode;
import com.syterel.compactcassetteplayer_alax1972.enums.MeterType;
import com.syterel.compactcassetteplayer_alax1972.interfaces.SessionBound;
import com.syterel.compactcassetteplayer_alax1972.utils.Colors;
import com.syterel.compactcassetteplayer_alax1972.utils.DrawableUtils;
import com.syterel.compactcassetteplayer_alax1972.utils.ErrorLogger;
import com.syterel.compactcassetteplayer_alax1972.utils.MathUtils;
import com.syterel.compactcassetteplayer_alax1972.utils.VisualizerUtils;

import java.util.Random;

/**
 * VU Meter
 */
public class VUMeter extends View implements SessionBound, VisualizerControl {
    /**
     * Each constructor ends in readAttributes, which registers with AppSettings and picks the
     * type, the enabled flag and the capture mode; sizes and bitmaps wait for the first measure
     * and draw.
     */
    public VUMeter(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public VUMeter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public boolean getIsEnabled() { return enabled; }

    /**
     * Only stores the flag; unlike enable() and disable(), it neither starts nor stops capture.
     */
    public void setIsEnabled(boolean value) { enabled = value; }

    public boolean getIsFreezed() { return freezed; }

    // Visualizer
    private Visualizer visualizer;
    /**
     * visualizerCreated records whether the last createVisualizer call obtained a Visualizer;
     * captureSize is the largest size from getCaptureSizeRange; captureRate is passed to
     * setDataCaptureListener, which Android reads in millihertz.
     */
    private boolean visualizerCreated;
    private int captureSize;
    private int captureRate;

    /**
     * Set in applyCaptureMode to half the capture period in milliseconds, or 0 when the capture
     * rate is 0.
     */
    int updateInterval;

    /**
     * drawSingleClip lights the clip LED when the raw level reaches this value; full scale is 127,
     * so 100 is about 79 percent of it.
     */
    public final byte clipThreshold = 100;

    // Design sizes
    public final int designWidth = 1044;
    /**
     * Every base size below is in design pixels of this 1044x224 layout; calculateSizes multiplies
     * each one by scale to get the current pixel value.
     */
    public final int designHeight = 224;

    // Current sizes
    private double scale;
    /**
     * These pixel values are valid only after calculateSizes has run in onDraw, using the scale
     * set by onMeasure.
     */
    private int meterWidth;
    private int meterHeight;
    private int ledWidth;
    private int ledHeight;
    private int ledStartX;
    private int leftLedTop;
    private int rightLedTop;
    private int ledSpacing;
    private int clipSize;
    private int faceWidth;
    private int pivotX;
    private int pivotY;
    private int clipTextX;
    private int clipTextY;

    // Max size
    public final int maxWidth = designWidth;
    /**
     * onMeasure clamps to these bounds, so the view never grows past the design size and scale
     * stays at or below 1.
     */
    public final int maxHeight = designHeight;

    // LED
    public final int ledBaseWidth = 81;
    public final int ledBaseHeight = 57;

    // Clip
    public final int clipBaseSize = 78;

    // Starting top positions for leds
    public final int leftLedBase = 40;
    /**
     * Top edges of the left and right LED rows, 88 design pixels apart.
     */
    public final int rightLedBase = 128;

    // Spacing between leds
    public final int ledBaseSpacing = 58;

    // Clip sizes
    public final int clipBase = 78;

    // Face width
    public final int faceBaseWidth = 450;

    // Pivot
    public final int pivotBaseX = 225;
    /**
     * pivotBaseY is larger than the 224 design height, so the needle pivot sits below the face and
     * only the upper part of each needle shows.
     */
    public final int pivotBaseY = 300;

    // Needle range and start delay
    public final int needleRange = 90;
    /**
     * The same 90-degree sweep and 50 ms delay appear as literals in drawNeedle and startDelayed.
     */
    public final int startDelay = 50;

    // Types and controls
    private MeterType meterType;
    /**
     * enabled chooses between the lit and the off face for analog types and decides whether
     * setSessionId restarts capture; freezed pauses capture without touching enabled.
     */
    boolean enabled;
    boolean freezed;

    // Background and cache
    private Bitmap backgroundBitmap;
    /**
     * For analog types the backgrounds are one face wide; for LED types they span the whole meter.
     * buffer is the off-screen image that onDraw composes into. ledBitmaps holds 3 images for
     * LEDGreen and 8 for LEDBlue.
     */
    private Bitmap offBackground;
    private Bitmap[] ledBitmaps;
    private Bitmap buffer;
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();
    private Drawable clipOnDrawable;
    private Drawable clipOffDrawable;
    private Drawable borderDrawable;

    // Others
    Random random = new Random();
    /**
     * -1 means no audio session is bound, and createVisualizer then returns without creating
     * anything.
     */
    private int sessionId = -1;
    CaptureMode captureMode;
    /**
     * detachListener removes pending clipRunnable posts from this handler.
     */
    Handler handler = new Handler();
    final Runnable clipRunnable = new ClipRunnable(this);

    // States
    private boolean needsLayout = false;
    /**
     * False means sizes and bitmaps must be rebuilt on the next onDraw. onMeasure, setType and
     * release set it to false, and onDraw sets it to true after rebuilding.
     */
    int pendingCount = 0;

    // Peak meter level
    byte leftLevel = -127;
    /**
     * Levels are signed bytes. The rest value -127 becomes -1 in normalizeLevel and is clamped to
     * 0 by toDisplayScale, so the needle sits at its left stop, no LEDs light and the clip LED
     * stays off.
     */
    byte rightLevel = -127;

    // Peaks
    byte leftPeak = -127;
    /**
     * resetLevels returns peaks and holds to the same -127 rest value as the levels.
     */
    byte rightPeak = -127;

    // Hold
    byte leftHold = -127;
    byte rightHold = -127;

    // Clip
    private final String clipLabel = "CLIP";

    /**
     * Maps a raw byte level to a fraction of full scale: 127 gives 1.0, 0 gives 0 and -127 gives
     * -1.
     */
    private float normalizeLevel(int rawValue) {
        return rawValue / 127f;
    }



    /**
     * Normalizes value for current density.
     *
     * @param value value
     * @return value multiplied by the density factor
     */
    private int scaleForDensity(float value) {
        float density = App.getInstance().getResources().getDisplayMetrics().density;

        // The density is stepped into fixed multipliers rather than used directly. For example,
        // density 2.0 falls in the (1.5, 2] band and gives 3.0, so a stroke of 1.5 becomes 4.5.
        float scale =
                (density <= 0.75) ? 1.0f :
                        (density <= 1) ? 1.5f :
                                (density <= 1.5) ? 2.0f :
                                        (density <= 2) ? 3.0f :
                                                (density <= 3) ? 4.0f :
                                                        5.0f;

        // The cast truncates, so 4.5 becomes 4 pixels.
        return (int) (value * scale);
    }

    /**
     * Blends two images using an alpha channel value.
     *
     * @param imageA the first image
     * @param imageB the second image
     * @param blendAlpha alpha value for the blending
     * @return resulting image
     */
    private Bitmap blendBitmaps(Bitmap imageA, Bitmap imageB, int blendAlpha) {
        // The result takes imageA's size and config, and imageB is drawn at the origin without
        // scaling; loadBitmaps passes two images that were both scaled to ledWidth x ledHeight.
        Bitmap result = Bitmap.createBitmap(imageA.getWidth(), imageA.getHeight(), imageA.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // imageA fades by half as much as imageB gains. blendAlpha 0 leaves A at 255 with B
        // invisible; blendAlpha 212 draws A at 149 and B at 212.
        int alpha1 = 255 - (blendAlpha / 2);
        paint.setAlpha(alpha1);
        canvas.drawBitmap(imageA, 0, 0, paint);

        paint.setAlpha(blendAlpha);
        canvas.drawBitmap(imageB, 0, 0, paint);

        return result;
    }

    /**
     * Renders meter.
     *
     * @param canvas target canvas
     */
    private void drawMeter(Canvas canvas) {
        // Analog types draw the same face twice, the left one at x 0 and the right one at
        // meterWidth - faceWidth (594 at design size), leaving a central gap for the clip LEDs and
        // their label.
        if (meterType == MeterType.AnalogWhite || meterType == MeterType.AnalogDark || meterType == MeterType.Model5020) {
            if (!enabled) {
                // In the off state the needle is dark gray on the white face and light cream on
                // the other faces, drawn over the off background.
                int textColor = (meterType == MeterType.AnalogWhite ? R.color.darkGray : R.color.creamLight);
                linePaint.setColor(getResources().getColor(textColor));

                canvas.drawBitmap(offBackground, 0, 0, null);
                canvas.drawBitmap(offBackground, meterWidth - faceWidth, 0, null);
            } else {
                int textColor = (meterType == MeterType.AnalogWhite ? R.color.black : R.color.white);
                linePaint.setColor(getResources().getColor(textColor));

                canvas.drawBitmap(backgroundBitmap, 0, 0, null);
                canvas.drawBitmap(backgroundBitmap, meterWidth - faceWidth, 0, null);
            }

            // Levels
            drawNeedle(canvas, leftLevel, 0);
            drawNeedle(canvas, rightLevel, meterWidth - faceWidth);

            // Clip
            drawClip(canvas);

            // Border
            borderDrawable.setBounds(0, 0, faceWidth, meterHeight);
            borderDrawable.draw(canvas);
            borderDrawable.setBounds(meterWidth - faceWidth, 0, meterWidth, meterHeight);
            borderDrawable.draw(canvas);
        } else if (meterType == MeterType.LEDGreen) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

            // Levels
            drawColoredLevelBars(canvas, leftLevel, leftLedTop);
            drawColoredLevelBars(canvas, rightLevel, rightLedTop);

            // Draws border
            borderDrawable.setBounds(0, 0, meterWidth, meterHeight);
            borderDrawable.draw(canvas);
        } else if (meterType == MeterType.LEDBlue) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

            // The blue variant colours each LED slot from the cyan-to-purple blends instead of
            // fixed green, orange and red.
            drawLevelBars(canvas, leftLevel, leftLedTop);
            drawLevelBars(canvas, rightLevel, rightLedTop);

            // Draws border
            borderDrawable.setBounds(0, 0, meterWidth, meterHeight);
            borderDrawable.draw(canvas);
        }
    }

    /**
     * Draws needle.
     *
     * @param canvas target canvas
     * @param rawLevel level value
     * @param offsetX horizontal offset of the face
     */
    private void drawNeedle(Canvas canvas, int rawLevel, int offsetX) {
        // For example, the rest level -127 normalizes to -1, toDisplayScale clamps it to 0, and
        // the needle points 45 degrees left of vertical.
        float level = normalizeLevel(rawLevel);
        float normalized = toDisplayScale(level);

        double angleDegrees = -45f + (90f * normalized);
        double angleRadians = Math.toRadians(angleDegrees);
        // The radius is longer than the view height, so the tip can reach past the top edge.
        int radiusLong = (int) (meterHeight * 1.2);
        // Subtracting pi/2 turns 0 degrees to straight up. At design size, with pivot (225,300)
        // and radius 268, normalized 0 gives an end near (35,110), and 0.5 gives (225,32).
        double endX = pivotX + radiusLong * Math.cos(angleRadians - Math.PI / 2);
        double endY = pivotY + radiusLong * Math.sin(angleRadians - Math.PI / 2);

        // The end point is computed for the left face pivot; offsetX shifts both ends onto the
        // right face.
        canvas.drawLine(pivotX + offsetX, pivotY, (int) endX + offsetX, (int) endY, linePaint);
    }

    /**
     * Draws clip area.
     *
     * @param canvas target canvas
     */
    private void drawClip(Canvas canvas) {
        // Both clip LEDs are centred horizontally in the view, between the faces, at one fifth and
        // four fifths of the height. At design size the left is 483 and the tops are 5 and 139.
        int centerX = meterWidth / 2 - clipSize / 2;
        int topY = meterHeight / 5 - clipSize / 2;

        drawSingleClip(canvas, centerX, topY, leftLevel);

        topY = (meterHeight / 5) * 4 - clipSize / 2 + 2;
        drawSingleClip(canvas, centerX, topY, rightLevel);

        // clipTextX and clipTextY are set in loadBitmaps only for analog types, which are the only
        // types that reach this method.
        canvas.drawText(clipLabel, clipTextX, clipTextY, textPaint);
    }

    /**
     * Draws single clip LED.
     *
     * @param canvas target canvas
     * @param left x
     * @param top y
     * @param value level
     */
    private void drawSingleClip(Canvas canvas, int left, int top, byte value) {
        // The raw signed byte is compared, so the rest value -127 always shows the off drawable.
        if (value >= clipThreshold) {
            clipOnDrawable.setBounds(left, top, left + clipSize, top + clipSize);
            clipOnDrawable.draw(canvas);
        } else {
            clipOffDrawable.setBounds(left, top, left + clipSize, top + clipSize);
            clipOffDrawable.draw(canvas);
        }

    }

    /**
     * Converts raw level to display-friendly scale.
     *
     * @param value normalized level
     * @return scaled level
     */
    private float toDisplayScale(float value) {
        // Negative levels become 0 before MathUtils.toMeterScale is applied; non-negative values
        // go through it.
        return value >= 0 ? MathUtils.toMeterScale(value) : 0;
    }

    /**
     * Converts normalized level to a byte value.
     *
     * @param value normalized level
     * @return level as byte
     */
    private byte toByte(float value) {
        // value * 127 is truncated, masked to its low 8 bits and cast to byte. Inputs from 0 to 1
        // give 0 to 127; for example, 0.5 gives 63.
        return (byte)((int)(value * 127) & 0xFF);
    }

    /**
     * Converts level to number of LEDs and draws it.
     *
     * @param canvas target canvas
     * @param rawLevel level value
     * @param top top position of the LED row
     */
    private void drawLevelBars(Canvas canvas, int rawLevel, int top) {
        float normalized = toDisplayScale(normalizeLevel(rawLevel));
        byte level = toByte(normalized);
        // Each step of 8 is one LED, minus one. For example, 127 gives 15 - 1 = 14 LEDs, 63 gives
        // 6, and 0 gives -1, so the loop draws nothing.
        int levelBars = (level >> 3) - 1;

        // Dividing by 2 maps the 16 slots in pairs onto the 8 bitmaps, so slots 0 and 1 are cyan
        // and slots 14 and 15 use the most purple blend.
        int limit = Math.min(levelBars, 16);
        for (int i = 0; i < limit; i++) {
            canvas.drawBitmap(ledBitmaps[i / 2], ledStartX + ledSpacing * i, top, null);
        }
    }

    /**
     * Counts LEDs the same way as drawLevelBars but colours them by slot: 0 to 9 green, 10 and 11
     * orange, 12 to 15 red. A full-scale level of 14 LEDs lights 10 green, 2 orange and 2 red.
     */
    private void drawColoredLevelBars(Canvas canvas, int rawLevel, int top) {
        float normalized = toDisplayScale(normalizeLevel(rawLevel));
        byte level = toByte(normalized);
        int levelBars = (level >> 3) - 1;

        // Green
        int greenLimit = Math.min(levelBars, 10);
        for (int i = 0; i < greenLimit; i++) {
            canvas.drawBitmap(ledBitmaps[0], ledStartX + ledSpacing * i, top, null);
        }

        // Orange
        int yellowLimit = Math.min(levelBars, 12);
        for (int i = 10; i < yellowLimit; i++) {
            canvas.drawBitmap(ledBitmaps[1], ledStartX + ledSpacing * i, top, null);
        }

        // Red
        int redLimit = Math.min(levelBars, 16);
        for (int i = 12; i < redLimit; i++) {
            canvas.drawBitmap(ledBitmaps[2], ledStartX + ledSpacing * i, top, null);
        }
    }

    /**
     * Gets the attributes.
     *
     * @param attrs attribute set
     * @param defStyle default style
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The whole setup sits in one try block, so an exception is logged and any field not yet
        // assigned keeps its default value.
        try {
            // The view stays registered with AppSettings until release removes it.
            AppSettings.addListener(this);
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                Styleables.VUMeterView, defStyle, 0);

            try {
                if (isInEditMode()) {
                    // In the layout editor, attribute 0 picks the type by enum ordinal and falls
                    // back to LEDGreen when out of range; at run time the stored setting is used
                    // instead.
                    int meterType = a.getInt(0, 0);
                    this.meterType = (meterType >= 0 && meterType < MeterType.values().length ? MeterType.values()[meterType] : MeterType.LEDGreen);
                } else {
                    this.meterType = AppSettings.getMeterType();
                }

                // Attribute 1 sets the initial enabled flag and defaults to false; the frozen
                // state always starts cleared.
                enabled = a.getBoolean(1, false);
                freezed = false;
            } finally {
                // Recycling in finally returns the TypedArray even when reading fails.
                a.recycle();
            }

            // Outside edit mode, this also computes captureRate and updateInterval before any
            // visualizer exists.
            if (!isInEditMode()) {
                applyCaptureMode(AppSettings.getCaptureMode());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Loads all bitmaps and borders.
     *
     */
    private void loadBitmaps(MeterType meterType) {
        // Uses meterWidth, faceWidth, ledWidth and the other derived sizes, so it must run after
        // calculateSizes, as it does in onDraw.
        Resources resources = getResources();

        // Clean up
        releaseBitmaps();
        buffer = Bitmap.createBitmap(meterWidth, meterHeight, Bitmap.Config.ARGB_8888);

        if (meterType != MeterType.None) {
            if (meterType == MeterType.LEDGreen) {
                Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_led_background);
                backgroundBitmap = Bitmap.createScaledBitmap(source, meterWidth, meterHeight, false);
                // createScaledBitmap can return the source itself when the size already matches,
                // so the source is recycled only when a new bitmap was made.
                if (source != backgroundBitmap) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_led_green);
                ledBitmaps = new Bitmap[3];
                ledBitmaps[0] = Bitmap.createScaledBitmap(source, ledWidth, ledHeight, false);
                if (source != ledBitmaps[0]) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_led_orange);
                ledBitmaps[1] = Bitmap.createScaledBitmap(source, ledWidth, ledHeight, false);
                if (source != ledBitmaps[1]) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_led_red);
                ledBitmaps[2] = Bitmap.createScaledBitmap(source, ledWidth, ledHeight, false);
                if (source != ledBitmaps[2]) source.recycle();
            } else if (meterType == MeterType.LEDBlue) {
                Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_led_background);
                backgroundBitmap = Bitmap.createScaledBitmap(source, meterWidth, meterHeight, false);
                if (source != backgroundBitmap) source.recycle();

                // LED images
                ledBitmaps = new Bitmap[8];

                // Loads source image for the LED background
                Bitmap ledBackground = BitmapFactory.decodeResource(resources, R.drawable.vu_led_cyan);

                // Resize
                ledBitmaps[0] = Bitmap.createScaledBitmap(ledBackground, ledWidth, ledHeight, false);

                // Second LED uses the same image as the first one
                ledBitmaps[1] = ledBitmaps[0];
                // ledBitmaps[0] and ledBitmaps[1] share one bitmap, so the source can be recycled
                // only if scaling produced a new image.
                if (ledBackground != ledBitmaps[0]) ledBackground.recycle();

                // Loads source image again
                Bitmap cyanSource = BitmapFactory.decodeResource(getResources(), R.drawable.vu_led_cyan);

                // Resizes cyan background
                ledBackground = Bitmap.createScaledBitmap(cyanSource, ledWidth, ledHeight, false);
                if (cyanSource != ledBackground) cyanSource.recycle();

                // Loads source image for purple graphic
                Bitmap purpleSource = BitmapFactory.decodeResource(getResources(), R.drawable.vu_led_purple);

                // Resizes purple graphic
                Bitmap ledPurple = Bitmap.createScaledBitmap(purpleSource, ledWidth, ledHeight, false);
                if (purpleSource != ledPurple) purpleSource.recycle();

                // First two LEDs stay cyan, the rest blend from cyan towards purple
                for (int i = 2; i < 8; i++) {
                    // Creates a blended alpha image between cyan and purple
                    ledBitmaps[i] = blendBitmaps(ledBackground, ledPurple, (i - 2) * 255 / 6);
                }
                // blendBitmaps returns new bitmaps, so both blend inputs can be recycled here.
                ledBackground.recycle();
                ledPurple.recycle();
            } else if (meterType == MeterType.AnalogWhite) {
                Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_aw_off_background);
                // Analog faces are scaled to one face width, not to the full meter width, because
                // drawMeter draws each face twice.
                offBackground = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != offBackground) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_aw_on_background);
                backgroundBitmap = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != backgroundBitmap) source.recycle();

                linePaint.setAntiAlias(true);
                // The analog types differ only in their images and stroke width: 1 for
                // AnalogWhite, 1.25 for Model5020 and 1.5 for AnalogDark, before the density step.
                linePaint.setStrokeWidth(scaleForDensity(1));
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeJoin(Paint.Join.ROUND);
            } else if (meterType == MeterType.AnalogDark) {
                Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_ad_off_background);
                offBackground = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != offBackground) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_ad_on_background);
                backgroundBitmap = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != backgroundBitmap) source.recycle();

                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(scaleForDensity(1.5f));
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeJoin(Paint.Join.ROUND);
            } else if (meterType == MeterType.Model5020) {
                Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_5020_off_background);
                offBackground = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != offBackground) source.recycle();

                source = BitmapFactory.decodeResource(resources, R.drawable.vu_5020_on_background);
                backgroundBitmap = Bitmap.createScaledBitmap(source, faceWidth, meterHeight, false);
                if (source != backgroundBitmap) source.recycle();

                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(scaleForDensity(1.25f));
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeJoin(Paint.Join.ROUND);
            }
        }

        if (meterType == MeterType.AnalogWhite || meterType == MeterType.AnalogDark || this.meterType == MeterType.Model5020) {
            // Clip drawables and label metrics are prepared only for the analog types that draw
            // them.
            clipOffDrawable = DrawableUtils.getThemeDrawable(getContext().getTheme(), R.attr.attrVUClipOff);
            clipOnDrawable = DrawableUtils.getThemeDrawable(getContext().getTheme(), R.attr.attrVUClipOn);

            textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.clip_font_size));
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setColor(Colors.clipText);

            Rect bounds = new Rect();
            textPaint.getTextBounds(clipLabel, 0, clipLabel.length(), bounds);
            // Centres the label horizontally; the baseline sits at mid-height plus the text height
            // divided by 2.4.
            clipTextX = meterWidth / 2 - bounds.width() / 2;
            clipTextY = meterHeight / 2 + (int)(bounds.height() / 2.4);
        }

        // The border is loaded for every type, including None, since each branch of drawMeter
        // draws it.
        borderDrawable = DrawableUtils.getThemeDrawable(getContext().getTheme(), R.attr.attrVUBorder);
    }

    /**
     * Resets all levels and stops the visualizer (if started).
     *
     */
    private void resetLevels(boolean dynamic) {
        // Only a visualizer that exists and is enabled gets disabled and detached; a missing or
        // already disabled one is left alone.
        if (visualizer != null && getVisualizerEnabled()) {
            setVisualizerEnabled(false);
            detachListener();
        }

        leftHold = -127;
        rightHold = -127;
        leftPeak = -127;
        rightPeak = -127;
        leftLevel = -127;
        rightLevel = -127;

        // When dynamic is true, the view is invalidated so it redraws at rest.
        if (dynamic) invalidate();
    }

    /**
     * Delayed start.
     *
     */
    private void startDelayed() {
        Handler handler = new Handler();
        // Starts later by posting a DelayedStart built with this view, 50 ms from now.
        handler.postDelayed(new DelayedStart(this), 50);
    }

    /**
     * Stops capture data.
     *
     */
    private void stopCapture() {
        resetLevels(true);
    }

    /**
     * Starts or restarts capture.
     *
     */
    private void createVisualizer() {
        // Without a session nothing is created. The callers release the visualizer first, so it
        // stays null.
        if (sessionId == -1) return;

        synchronized (this) {
            try {
                // Creating a Visualizer can throw. The failure is logged and the view is left with
                // no visualizer, so every later call that checks for null does nothing.
                visualizer = new Visualizer(sessionId);
                visualizerCreated = true;
            } catch (Throwable ex) {
                visualizerCreated = false;
                visualizer = null;
                
                Log.w("VUMeter", "Failed to create visualizer.", ex);
                return;
            }
            
            try {
    			// Android allows the capture size to change only while the visualizer is disabled,
    			// so it is disabled first.
    			visualizer.setEnabled(false);
    		} catch (Throwable ex) {
    			Log.w("VUMeter", "Failed to disable visualizer.", ex);
    		}

            // Index 1 of getCaptureSizeRange is the largest supported capture size.
            captureSize = Visualizer.getCaptureSizeRange()[1];
            visualizer.setCaptureSize(captureSize);
        }
    }

    /**
     * Attaches listener for visualizer data.
     *
     */
    private void attachListener() {
        try {
            if (captureMode != CaptureMode.Disable && visualizer != null && captureMode != CaptureMode.Disable) {
                Visualizer.getMaxCaptureRate();
                // Requests waveform data only (waveform true, FFT false) at captureRate. Nothing
                // is attached when the mode is Disable or no visualizer exists.
                visualizer.setDataCaptureListener(new CaptureCallback(this), captureRate, true, false);
            }
        } catch (IllegalStateException ex) {
            Log.e("VUMeter", ex.getMessage(), ex);
        }
    }

    /**
     * Detaches listener for visualizer data.
     *
     */
    private void detachListener() {
        if (visualizer != null) {
            // A null listener stops data callbacks; pending clip updates on handler are then
            // removed as well.
            visualizer.setDataCaptureListener(null, 0, false, false);
        }

        if (handler != null) handler.removeCallbacks(clipRunnable);
    }

    /**
     * Calculates size based on the scale factor and resource base size.
     *
     */
    private void calculateSizes() {
        // For example, scale 0.5 gives ledWidth 40, ledHeight 28, faceWidth 225 and pivot
        // (112,150), since each product is truncated.
        ledWidth = (int)(ledBaseWidth * scale);
        ledHeight = (int)(ledBaseHeight * scale);
        // The LED rows start one clip width in from the left edge.
        ledStartX = (int)(clipBase * scale);
        leftLedTop = (int)(leftLedBase * scale);
        rightLedTop = (int)(rightLedBase * scale);
        ledSpacing = (int)(ledBaseSpacing * scale);
        clipSize = (int)(clipBaseSize * scale);
        faceWidth = (int)(faceBaseWidth * scale);
        pivotX = (int)(pivotBaseX * scale);
        pivotY = (int)(pivotBaseY * scale);
    }

    /**
     * Cleans all bitmaps and borders.
     *
     */
    private void releaseBitmaps() {
        if (ledBitmaps != null) {
            for (int i = 0; i < ledBitmaps.length; i++) {
                DrawableUtils.recycleBitmap(ledBitmaps[i]);
            }
            // Setting ledBitmaps to null stops drawing code from reaching recycled images. The
            // drawables are dropped here and fetched again by loadBitmaps.
            ledBitmaps = null;
        }

        DrawableUtils.recycleBitmap(backgroundBitmap);
        DrawableUtils.recycleBitmap(offBackground);
        DrawableUtils.recycleBitmap(buffer);

        clipOnDrawable = null;
        clipOffDrawable = null;
        borderDrawable = null;
    }

    /**
     * Returns if visualizer is enabled.
     *
     * @return true if enabled; otherwise false
     */
    private boolean getVisualizerEnabled() {
        try {
            // Returns false when there is no visualizer or when it throws IllegalStateException.
            return visualizer != null ? visualizer.getEnabled() : false;
        } catch (IllegalStateException ex) {
            Log.e("VUMeter", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Enables or disables visualizer.
     *
     * @param value set to true to enable or false to disable visualizer
     */
    private void setVisualizerEnabled(boolean value) {
        try {
            if (visualizer != null) {
                // An IllegalStateException is logged and not rethrown, so callers continue as
                // though the change succeeded.
                visualizer.setEnabled(value);
            }
        } catch (IllegalStateException ex) {
            Log.e("VUMeter", ex.getMessage(), ex);
        }
    }

    /**
     * Stores the capture mode and recalculates the capture rate.
     *
     * @param value capture mode
     */
    private void applyCaptureMode(CaptureMode value) {
        this.captureMode = value;
        captureRate = VisualizerUtils.getCaptureRate(captureMode);

        // Recalculates optimal update interval
        updateInterval = captureRate != 0 ? (int)(1d / (double)(captureRate / 1000d) * 1000 / 2) : 0;
    }

    @Override
    public void enable() {
        // Only the change from disabled to enabled schedules a start, so repeated calls do
        // nothing.
        if (!enabled) {
            enabled = true;

            // Starts delayed start
            startDelayed();
        }
    }

    @Override
    public void changeCaptureMode(CaptureMode mode) {
        // This is evaluated before releaseVisualizer sets visualizer to null, so it reflects
        // whether capture was running under the old mode.
        boolean shouldEnableVisualizer = visualizer != null && enabled && !freezed && mode != CaptureMode.Disable;

        releaseVisualizer();

        // The new mode is stored before the visualizer is recreated, so attachListener uses the
        // new captureRate.
        applyCaptureMode(mode);

        // Recreates visualizer
        createVisualizer();

        // Enables listening
        if (shouldEnableVisualizer) startDelayed();
    }

    @Override
    public void disable() {
        if (enabled) {
            // stopCapture disables and detaches the visualizer, then resets all levels and
            // redraws.
            enabled = false;
            stopCapture();
        }
    }

    @Override
    public void freeze() {
        if (!freezed) {
            // Freezing stops capture the same way disable does, but leaves enabled unchanged.
            freezed = true;
            stopCapture();
        }
    }

    @Override
    public void unfreeze() {
        if (freezed) {
            // Thawing always schedules a delayed start, whatever the enabled flag is.
            freezed = false;
            startDelayed();
        }
    }

    @Override
    public void release() {
        try {
            // Unregisters from settings, releases the visualizer and bitmaps, and clears
            // needsLayout so a later draw rebuilds everything. Exceptions are logged, not thrown.
            AppSettings.removeListener(this);

            releaseVisualizer();
            releaseBitmaps();

            needsLayout = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Releases the visualizer.
     *
     */
    private void releaseVisualizer() {
        if (visualizer != null) {
            // Visualizer.release frees the native capture engine; the reference is cleared whether
            // or not one existed.
            visualizer.release();
        }
        visualizer = null;
    }

    final void startCapture() {
        // Acts only when a visualizer exists and is not already enabled. The listener is attached
        // before enabling so the first captures reach it.
        if (visualizer != null && !getVisualizerEnabled()) {
            attachListener();

            // Restarts visualization
            setVisualizerEnabled(true);
        }
    }

    /**
     * Gets session ID.
     *
     * @return session ID
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * Sets session ID.
     *
     * @param value session ID
     */
    @Override
    public void setSessionId(int value) {
        // The old visualizer is released before binding to the new session. Capture restarts only
        // if the view is enabled and not frozen.
        sessionId = value;

        releaseVisualizer();
        createVisualizer();

        if (enabled && !freezed) startDelayed();
    }

    /**
     * Returns the associated type.
     *
     * @return meter type
     */
    public MeterType getType() {
        return meterType;
    }

    /**
     * Sets currently used type and reloads.
     *
     * @param value meter type
     */
    @Override
    public void setType(MeterType value) {
        meterType = value;

        // Clearing needsLayout makes the next onDraw recalculate sizes and load the bitmaps for
        // the new type.
        needsLayout = false;
        invalidate();
    }

    /**
     * The visualizer associated with the control.
     *
     * @return visualizer
     */
    public Visualizer getVisualizer() {
        return visualizer;
    }

    /**
     * Stores the visualizer.
     *
     * @param value the visualizer
     */
    public void setVisualizer(Visualizer value) {
        // Replaces the reference only; no listener or enabled state is changed.
        visualizer = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, with width 522 and height 300, scale is 0.5 and meterHeight is 112, which
        // fits. With height 100 instead, meterHeight becomes 100, scale becomes 100/224 and
        // meterWidth becomes 466.
        int measuredWidth = getMeasuredWidth();

        // Calculates scale
        scale = (double)measuredWidth / designWidth;
        meterWidth = measuredWidth;
        meterHeight = (int)(designHeight * scale);

        // Determines which sides fullfills the parent's perimeters
        final int parentH = getMeasuredHeight();
        // When the design proportion is too tall for the given height, the height sets the scale
        // and the width shrinks to match.
        if (meterHeight > parentH) {
            meterHeight = parentH;
            scale = (double)meterHeight / designHeight;

            final int size = (int)(designWidth * scale);
            meterWidth = size;
        }

        // Clamps
        if (meterWidth > maxWidth || meterHeight > maxHeight) {
            meterWidth = maxWidth;
            meterHeight = maxHeight;
            scale = (double)meterHeight / designHeight;
        }

        // The fitted size is reported as the measured size, not the size the parent offered.
        setMeasuredDimension(meterWidth, meterHeight);

        // Indicates that a complete redraw is needed.
        needsLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recalculates dimensions, if OnMeasure is invoked.
        if (!needsLayout) {
            // Sizes come before bitmaps because loadBitmaps scales every image to them.
            calculateSizes();

            loadBitmaps(meterType);

            // Indicates that layout is up to date and all items are reloaded.
            needsLayout = true;
        }

        /*
         * Draws entire control to an off-screen buffer. The image is drawn at
         * once to the screen when it is complete. This prevents the control
         * from drawing while clearing and moving elements.
         */
        Canvas bufferCanvas = new Canvas(buffer);
        // The buffer is reused across frames, so it is cleared to transparent before each
        // composition.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        drawMeter(bufferCanvas);
        canvas.drawBitmap(buffer, 0, 0, null);

        // Detaches the buffer from the temporary canvas once it has been copied to the screen.
        bufferCanvas.setBitmap(null);
    }
}
