/*
 * Draws an animated compact cassette. Measuring fixes a scale from a 1018×654 design space. The
 * first draw after any layout change computes pixel geometry and decodes theme bitmaps, and every
 * draw renders into an offscreen frame bitmap that is then stretched onto the view. The playback
 * position is not stored per frame but extrapolated from a start time and start position: it
 * advances one unit per millisecond in Play and thirty per millisecond in Rewind, clamped to the
 * tape length. That position sizes the two tape rolls and sets each reel's spin speed, with the
 * fuller reel turning slower, while transport calls rebase the clock and settings-driven quality
 * changes set the frame interval the speeds derive from.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ResourceStyles;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.Playback.TitleFormat;
import com.syterel.compactcassetteplayer_alax1972.Playback.TransportCommand;
import com.syterel.compactcassetteplayer_alax1972.catalog.AnimationQualityListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.QualityParams;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

/**
 * Registers itself with UserSettings as a quality listener during construction, so release() is
 * needed to unregister it and to recycle the bitmaps it owns.
 */
public class CassetteView extends View implements AnimationQualityListener {

    int qualityThreshold;
    NoiseReduction animationQuality;
    /**
     * Current transport mode; it selects how getCurrentPosition extrapolates time and whether the
     * reels advance on each frame.
     */
    TransportCommand reelState;

    /**
     * Pixel geometry filled in by computeLayout from scale. Fields named ...ReelX and centerY are
     * reel centres, while the ...BitmapX, ...TapeX and Y fields are top-left corners of bitmaps
     * placed around those centres.
     */
    int tapeCenterTop;
    int leftReelX;
    int rightReelX;
    int reelBitmapY;
    int tapeY;
    int tapeBoundX;

    int leftReelBitmapX;
    int leftTapeX;
    int rightReelBitmapX;
    int rightTapeX;

    private boolean unused = false;
    /**
     * Ratio of the fitted view width to DESIGN_WIDTH when the view is larger than the design; 1.0
     * otherwise.
     */
    private double zoomFactor;
    /**
     * Design-to-pixel factor. It stays 0 until the first measure, which makes prepareBitmaps do
     * nothing, and becomes 1.0 when the view is zoomed.
     */
    private double scale;
    /**
     * Cleared by onMeasure and setCassetteInfo; onDraw then rebuilds geometry and bitmaps once and
     * sets it again.
     */
    private boolean layoutReady = false;
    /**
     * Wall-clock millis of the last startTimer or setCurrentTimePosition, paired with
     * startPosition for extrapolation.
     */
    private long startTime;
    private int cassetteWidth;
    private int cassetteHeight;
    private int margin;
    private long startPosition;
    private int reelBitmapSize;
    private int reelRadius;
    private int reelSize;
    /**
     * Destination rects for the tape-roll image on each reel, resized by setUpTapeBounds as tape
     * moves from left to right.
     */
    private Rect leftTapeRect = new Rect();
    private Rect rightTapeRect = new Rect();
    /**
     * Covers the whole tape bitmap, which loadBitmaps scales to a labelSize square.
     */
    private Rect labelSrcRect = new Rect();
    private int labelSize;
    private int labelRadius;
    private int reelLeft;
    private int centerY;
    private int reelSpacing;

    /**
     * Frame-pixel rect for the label background; it is null when the cassette defines no label
     * bounds, which skips that draw.
     */
    private Rect labelDrawRect;
    /**
     * Offscreen buffer of viewWidth×viewHeight that each frame is drawn into before being scaled
     * onto the view.
     */
    private Bitmap frameBitmap;
    private int labelInset;
    /**
     * Frames since spin speeds were last computed; setting it to 0 forces a recompute on the next
     * draw.
     */
    private int frameCounter = 0;
    private int labelSmallSize;
    private int labelSmallRadius;
    /**
     * Guards the spin-speed divisions: a zero radius becomes 1 so the quotient stays finite.
     */
    private float nonZeroOrOne(float x) {
        return (x == 0F) ? 1F : x;
    }

    /**
     * Cached text area and measured text bounds; null means drawCassette must measure and truncate
     * the label again.
     */
    private Rect labelRect = null;
    private Rect labelBounds = null;
    /**
     * Degrees added per frame to each reel, and the running angle of each reel.
     */
    private float leftSpinSpeed = 0F;
    private float rightSpinSpeed = 0F;
    private float leftAngle = 0F;
    private float rightAngle = 0F;


    /**
     * Returns true at the first char in the Unicode Cyrillic block U+0400–U+04FF; an empty string
     * gives false.
     */
    private boolean containsCyrillic(String text) {
        for (char ch : text.toCharArray())
            if (ch >= 0x0400 && ch <= 0x04FF)
                return true;
        return false;
    }

    /**
     * Paints one frame back to front: label background, optional backlight, left tape roll and
     * reel, right tape roll and reel, front cover with head, then label text.
     */
    private void drawCassette(Canvas canvas) {

        // With no cassette, only the empty-slot image is drawn, centred horizontally on the
        // midpoint between the two reel centres and vertically on centerY.
        if (cassetteInfo == null) {
            canvas.drawBitmap(emptySlotBitmap, leftReelX + reelSpacing / 2 - cassetteWidth / 2, centerY - cassetteHeight / 2, null);
            return;
        }

        // A zero length would divide by zero in the speed and offset formulas, so nothing further
        // is drawn.
        if (maxTimeLength == 0) {
            return;
        }

        if (reelState != TransportCommand.Stop) {

            // Speeds are recomputed only when frameCounter is 0. On other frames the tape rects
            // are refreshed, because && binds tighter than ||: in Play only when frameCounter % 8
            // == 1, and in Rewind on every such frame.
            if (frameCounter == 0) {
                final long currentPosition = getCurrentPosition();

                // Rewind uses fixed speeds whatever the tape position, and the sign gives the
                // direction.
                if (reelState == TransportCommand.Rewind) {
                    if (rewindDirection == Direction.Forward) {
                        leftSpinSpeed = rightSpinSpeed = 82f;
                    } else {
                        leftSpinSpeed = rightSpinSpeed = -79f;
                    }
                } else {
                    // Tape already wound onto the right reel, computed in long arithmetic before
                    // becoming a float. Example: position 250 of 1000 with tapeLength 1980 gives
                    // 495.
                    final float tapeOffset = currentPosition * tapeLength / maxTimeLength;
                    // Each reel's effective radius is its wound tape plus TAPE_SIZE_DESIGN for the
                    // hub. In that example the left reel gets 1980-495+1452=2937 and the right
                    // reel gets 495+1452=1947.
                    final float currentTapeRadius = tapeLength - tapeOffset + TAPE_SIZE_DESIGN;

                    // Speed is inversely proportional to radius, so the fuller reel turns slower.
                    // With a frameInterval of 20, degreesPerFrame is 18000 and the speeds come out
                    // near 6.1 and 9.2 degrees per frame.
                    leftSpinSpeed = degreesPerFrame / nonZeroOrOne(currentTapeRadius);
                    rightSpinSpeed = degreesPerFrame / nonZeroOrOne(tapeOffset + TAPE_SIZE_DESIGN);
                }
            } else if (frameCounter % 8 == 1 && reelState == TransportCommand.Play
                    || reelState == TransportCommand.Rewind)
                setUpTapeBounds(getCurrentPosition());

            // Wraps the counter at frameInterval*5, so speeds are recomputed once per that many
            // frames.
            if (++frameCounter == frameInterval * 5)
                frameCounter = 0;

            // Angles advance by the current speed each frame and drop by 360 once they reach it.
            if ((leftAngle += leftSpinSpeed) >= 360)
                leftAngle -= 360;

            if ((rightAngle += rightSpinSpeed) >= 360)
                rightAngle -= 360;
        }

        // Drawn first so the tape rolls and front cover overlay the label background.
        if (emptySlotBitmap != null && labelDrawRect != null)
            canvas.drawBitmap(emptySlotBitmap, labelDrawRect.left, labelDrawRect.top, null);

        // The backlight shows only while the reels move, only when enabled in settings, and not
        // for the Beige theme.
        if (UserSettings.isCassetteBacklight() &&
                (reelState == TransportCommand.Play ||
                 reelState == TransportCommand.Rewind) &&
                 UserSettings.getTheme() != CassetteColor.Beige)
            backlightDrawable.draw(canvas);

        // The tape-roll image is stretched into leftTapeRect, whose size tracks how much tape the
        // left reel holds; the fixed reel bitmap then sits over the reel centre.
        canvas.drawBitmap(labelBitmap, labelSrcRect, leftTapeRect, ThemeDrawables.getPaint());
        canvas.drawBitmap(reelBitmap, leftReelBitmapX, reelBitmapY, null);

        // Flipped cassettes build the reel from layers: a rotating hub, the reel image clipped by
        // a rotating mask, and a rotating end label. Other cassettes just rotate the reel bitmap
        // about its centre.
        if (cassetteInfo.getFlipped()) {
            drawMatrix.reset();
            // The angle is negated because Matrix rotation is clockwise-positive on screen. The
            // hub turns about its own centre and is placed centred on the reel, shifted by one
            // pixel.
            drawMatrix.postRotate(-leftAngle, tapeSize / 2, tapeSize / 2);
            drawMatrix.postTranslate(leftReelX - tapeSize / 2 + 1, centerY - tapeSize / 2 + 1);

            // Rotating reel hub
            canvas.drawBitmap(reelCenterBitmap, drawMatrix, null);

            drawMatrix.reset();
            drawMatrix.postRotate(-leftAngle, reelRadius, reelRadius);

            // DST_IN keeps the reel pixels only where the rotated mask is opaque, so the clipped
            // shape turns while the reel image stays fixed in leftTapeBitmap.
            Canvas bufferCanvas = new Canvas(leftTapeBitmap);
            tapePaint.setXfermode(maskMode);

            bufferCanvas.drawBitmap(leftReelBitmap, 0, 0, null);
            bufferCanvas.drawBitmap(maskBitmap, drawMatrix, tapePaint);

            // Restores normal blending on the shared paint after the masked draw.
            tapePaint.setXfermode(null);

            canvas.drawBitmap(leftTapeBitmap, leftTapeX, tapeY, null);

            // The same rotation, moved to the reel's top-left corner, makes the end label turn in
            // step with the mask.
            drawMatrix.postTranslate(leftTapeX, tapeY);

            canvas.drawBitmap(leftEndBitmap, drawMatrix, null);

        } else {
            drawMatrix.reset();
            drawMatrix.postRotate(-leftAngle, reelRadius, reelRadius);
            drawMatrix.postTranslate(leftTapeX, tapeY);

            canvas.drawBitmap(leftReelBitmap, drawMatrix, null);
        }

        // The right reel repeats the left-reel steps with rightAngle, rightTapeRect and the
        // right-hand bitmaps.
        canvas.drawBitmap(labelBitmap, labelSrcRect, rightTapeRect, ThemeDrawables.getPaint());
        canvas.drawBitmap(reelBitmap, rightReelBitmapX, reelBitmapY, null);

        if (cassetteInfo.getFlipped()) {
            drawMatrix.reset();
            drawMatrix.postRotate(-rightAngle, tapeSize / 2, tapeSize / 2);
            drawMatrix.postTranslate(rightReelX - tapeSize / 2 + 1, centerY - tapeSize / 2 + 1);

            // Rotating reel hub
            canvas.drawBitmap(reelCenterBitmap, drawMatrix, null);

            drawMatrix.reset();
            drawMatrix.postRotate(-rightAngle, reelRadius, reelRadius);

            Canvas bufferCanvas = new Canvas(rightTapeBitmap);
            tapePaint.setXfermode(maskMode);

            bufferCanvas.drawBitmap(rightReelBitmap, 0, 0, null);
            bufferCanvas.drawBitmap(maskBitmap, drawMatrix, tapePaint);

            tapePaint.setXfermode(null);

            canvas.drawBitmap(rightTapeBitmap, rightTapeX, tapeY, null);

            drawMatrix.postTranslate(rightTapeX, tapeY);

            canvas.drawBitmap(rightEndBitmap, drawMatrix, null);

        } else {
            drawMatrix.reset();
            drawMatrix.postRotate(-rightAngle, reelRadius, reelRadius);
            drawMatrix.postTranslate(rightTapeX, tapeY);

            canvas.drawBitmap(rightReelBitmap, drawMatrix, null);
        }

        // The pre-composed front cover, which already contains the head, covers both reels from
        // the frame origin.
        canvas.drawBitmap(frontBitmap, 0f, 0f, null);

        // Text is drawn only for a non-blank label on a cassette that defines text bounds.
        if (cassetteLabel != null && !cassetteLabel.trim().isEmpty() && cassetteInfo.getTextBounds() != null) {

            // Truncation runs once per label or cassette change; the setters null labelRect to
            // force it again.
            if (labelRect == null) {
                label = cassetteLabel;

                Rect bounds = cassetteInfo.getTextBounds();
                // Theme text bounds are in design units and are scaled to frame pixels here.
                labelRect = new Rect((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale), (int) (bounds.bottom * scale));

                labelBounds = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), labelBounds);

                if (labelBounds.width() > labelRect.width()) {
                    // Estimates how many chars fit by assuming equal char widths. For example, a
                    // 30-char label measuring 300 px in a 200 px rect gives 20, kept as 18 chars
                    // plus an ellipsis. An estimate of 2 or less leaves the label whole.
                    int maxLength = labelRect.width() * label.length() / labelBounds.width();

                    if (maxLength > 2) {
                        label = label.substring(0, maxLength - 2) + "…";
                        textPaint.getTextBounds(label, 0, label.length(), labelBounds);
                    }
                }
            }

            // Centred horizontally on the rect, with the rect's top used as the text baseline.
            canvas.drawText(label, labelRect.centerX() - (labelBounds.width() >> 1), labelRect.top, textPaint);
        }
    }

    /**
     * Shared by all constructors: registers for quality changes, reads XML attributes with
     * range-checked enum ordinals, and applies the current animation quality. Any exception is
     * passed to ErrorReporter.show2 rather than thrown from the constructor.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        try {
            UserSettings.addListener(this);

            // Load attributes
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceStyles.CassetteView, defStyle, 0);

            try {

                // Out-of-range ordinals fall back to Stop and Forward instead of indexing past the
                // enum values.
                int reelStateId = typedArray.getInt(ResourceStyles.CassetteView_reelState, 0);

                if (reelStateId >= 0 && reelStateId < TransportCommand.values().length) {
                    reelState = TransportCommand.values()[reelStateId];
                } else {
                    reelState = TransportCommand.Stop;
                }

                int rewindDirectionId = typedArray.getInt(ResourceStyles.CassetteView_rewindDirection, 0);

                if (rewindDirectionId >= 0 && rewindDirectionId < Direction.values().length) {
                    rewindDirection = Direction.values()[rewindDirectionId];
                } else {
                    rewindDirection = Direction.Forward;
                }

                maxTimeLength = typedArray.getInt(ResourceStyles.CassetteView_maxTimeLength, 45);
                currentTimePosition = typedArray.getInt(ResourceStyles.CassetteView_currentTimePosition, 0);

            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                typedArray.recycle();
            }

            // Skipped in the layout-editor preview, where frameInterval and degreesPerFrame
            // therefore stay 0.
            if (isInEditMode() == false) {
                setAnimationQuality(UserSettings.getAnimationQuality());
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Design-space dimensions; every pixel size in computeLayout is one of these constants times
     * scale.
     */
    public final int DESIGN_WIDTH = 1018;
    public final int DESIGN_HEIGHT = 654;

    public final int CASSETTE_WIDTH = 636;
    public final int CASSETTE_HEIGHT_SMALL = 220;
    public final int MARGIN = 8;

    public final int REEL_OFFSET = 290;
    public final int REEL_SIZE_DESIGN = 290;
    public final int REEL_SPACING_DESIGN = 420;
    public final int REEL_HEIGHT_DESIGN = 218;
    public final int REEL_BITMAP_SIZE_DESIGN = 123;
    public final int LABEL_SIZE_DESIGN = 510;
    public final int LABEL_SMALL_DESIGN = 218;
    public final int TEXT_SIZE_DESIGN = 43;
    private int viewWidth;
    private int viewHeight;
    private int measuredWidth;
    private int measuredHeight;
    public final int HEAD_BITMAP_WIDTH_DESIGN = 650;
    public final int HEAD_BITMAP_HEIGHT_DESIGN = 90;
    /**
     * Added to the wound-tape length as the hub's share of each reel's radius in the spin-speed
     * formula.
     */
    public final int TAPE_SIZE_DESIGN = 1452;
    public final int DESIGN_MAX_SIZE = 3432;

    /**
     * Passes null attrs, so every attribute takes its default, including a maxTimeLength of 45.
     */
    public CassetteView(Context context) {
        super(context);

        readAttributes(null, 0);
    }

    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CassetteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Colour and smoothing are set every time, but size and typeface only for a non-blank label,
     * so a blank label keeps the previous font. Size scales from TEXT_SIZE_DESIGN; Cyrillic text
     * gets 85% of it and a different font asset, and neither asset is loaded in edit mode.
     */
    private void applyTextPaint() {
        // Paint for the cassette label text
        textPaint.setColor(getResources().getColor(R.color.ballPanBlue));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);

        if (cassetteLabel == null || cassetteLabel.trim().isEmpty())
            return;

        if (containsCyrillic(cassetteLabel)) {
            textPaint.setTextSize((float) (scale * TEXT_SIZE_DESIGN * 0.85));

            if (isInEditMode() == false) {
                Typeface tf = Typeface.createFromAsset(App.getAppContext().getAssets(), "segoe_print.ttf");
                textPaint.setTypeface(tf);
            }
        } else {
            textPaint.setTextSize((float) (scale * TEXT_SIZE_DESIGN));

            if (isInEditMode() == false) {
                Typeface tf = Typeface.createFromAsset(App.getAppContext().getAssets(), "desyrel.ttf");
                textPaint.setTypeface(tf);
            }
        }
    }

    /**
     * Turns design constants into pixel geometry for the current scale, lets the cassette theme
     * override reel, roll and hub sizes, then sets the tape rects. It must run before
     * prepareBitmaps and loadBitmaps, which size their bitmaps from these fields.
     */
    private void computeLayout() {

        // Design-unit tape length used by the offset and spin-speed formulas.
        tapeLength = 1980;

        cassetteWidth = (int) (CASSETTE_WIDTH * scale);
        cassetteHeight = (int) (CASSETTE_HEIGHT_SMALL * scale);
        margin = (int) (MARGIN * scale);
        // Example at scale 0.5: reelLeft is 146 and margin is 4, so leftReelX is 150, rightReelX
        // is 150+210=360 and centerY is 145.
        reelLeft = (int) (REEL_OFFSET * scale) + 1;
        centerY = (int) (REEL_OFFSET * scale);

        reelSpacing = (int) (REEL_SPACING_DESIGN * scale);
        reelSize = (int) (REEL_HEIGHT_DESIGN * scale);
        reelBitmapSize = (int) (REEL_BITMAP_SIZE_DESIGN * scale);

        labelSize = (int) (LABEL_SIZE_DESIGN * scale);
        labelSmallSize = (int) (LABEL_SMALL_DESIGN * scale);

        headBitmapWidth = (int) (HEAD_BITMAP_WIDTH_DESIGN * scale);
        headBitmapHeight = (int) (HEAD_BITMAP_HEIGHT_DESIGN * scale);

        // A theme value of 0 keeps the default. If the theme gives no shadow size, tapeSize keeps
        // its previous value, which is 0 initially.
        if (cassetteInfo != null) {
            // correcting sizes according to custom theme parameters

            if (cassetteInfo.getReelSize() != 0) {
                reelSize = (int) (cassetteInfo.getReelSize() * scale);

                // Flipped themes make the full roll 5% wider than the reel and shrink the small
                // roll by 10%; other themes make the small roll match the reel.
                if (cassetteInfo.getFlipped()) {
                    labelSize = (int) (reelSize * 1.05);
                    labelSmallSize = (int) (labelSmallSize * 0.9);
                } else {
                    labelSmallSize = reelSize;
                }
            }

            if (cassetteInfo.getReelShadowSize() != 0) {
                tapeSize = (int) (cassetteInfo.getReelShadowSize() * scale);
            }
        }

        labelSrcRect.set(0, 0, labelSize, labelSize);

        reelRadius = reelSize / 2;
        reelBitmapRadius = reelBitmapSize / 2;
        labelRadius = labelSize / 2;
        labelSmallRadius = labelSmallSize / 2;
        // How far a roll's radius moves between empty and full.
        labelInset = labelRadius - labelSmallRadius;

        // The backlight covers 60%×45% of the reel spacing.
        backlightWidth = (int) (0.6 * reelSpacing);
        backlightHeight = (int) (0.45 * reelSpacing);

        leftReelX = reelLeft + margin;
        rightReelX = leftReelX + reelSpacing;

        leftReelBitmapX = leftReelX - reelBitmapRadius;
        leftTapeX = leftReelX - reelRadius;
        tapeBoundX = leftReelX - labelRadius;
        rightReelBitmapX = rightReelX - reelBitmapRadius;
        rightTapeX = rightReelX - reelRadius;

        reelBitmapY = centerY - reelBitmapRadius;
        tapeY = centerY - reelRadius;
        tapeCenterTop = centerY - labelRadius;

        // Refreshes the tape rects, since their sizes may have changed.
        setUpTapeBounds(getCurrentPosition());
    }

    /**
     * Stop returns the stored position. Play adds elapsed ms, and Rewind adds or subtracts 30
     * times the elapsed ms; the result is clamped to [0, maxTimeLength]. Example: startPosition
     * 10000 and 2000 ms into a backward rewind gives 10000-60000, clamped to 0.
     */
    private long getCurrentPosition() {

        long time;

        if (reelState == TransportCommand.Stop) {
            time = currentTimePosition;

        } else if (reelState == TransportCommand.Play) {
            time = startPosition + (System.currentTimeMillis() - startTime);

        } else if (reelState == TransportCommand.Rewind) {
            if (rewindDirection == Direction.Forward) {
                time = startPosition + (System.currentTimeMillis() - startTime) * 30;
            } else {
                time = startPosition - (System.currentTimeMillis() - startTime) * 30;
            }
        } else {
            time = 0;
        }

        if (time < 0) {
            time = 0;
        } else if (time > maxTimeLength) {
            time = maxTimeLength;
        }

        return time;
    }

    boolean timerStopped = false;

    /**
     * Rebases the clock at the stored position; play and rewind set reelState before calling, so
     * later extrapolation uses the new mode. The tick runnable starts unless timerStopped is set.
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        startPosition = currentTimePosition;

        if (timerStopped == false) {
            tickRunnable.run();
        }
    }

    /**
     * Folds elapsed time into currentTimePosition while reelState still holds the running mode.
     */
    private void pauseTimer() {
        updateElapsedTime();
    }

    private void updateElapsedTime() {
        currentTimePosition = getCurrentPosition();

        if (currentTimePosition < 0) {
            currentTimePosition = 0;
        } else if (currentTimePosition > maxTimeLength) {
            currentTimePosition = maxTimeLength;
        }
    }

    private void setReelState(TransportCommand reelState) {
        this.reelState = reelState;
        invalidate();
    }

    /**
     * The left radius shrinks linearly from about labelRadius to labelSmallRadius as time goes
     * from 0 to max, and the right radius takes the rest, so the two always sum to
     * labelInset+labelSmallSize. A non-positive length or an out-of-range time gives the time-0
     * layout.
     */
    private void setUpTapeBounds(long time) {

        if (maxTimeLength <= 0 || time < 0 || time > maxTimeLength) {

            leftTapeRect.set(tapeBoundX, tapeCenterTop, tapeBoundX + labelSize, tapeCenterTop + labelSize);

            rightTapeRect.set(rightReelX - labelSmallRadius, centerY - labelSmallRadius, rightReelX + labelSmallRadius, centerY + labelSmallRadius);

            return;
        }

        // Recalculate the separate bounds for tape reels using the time position value
        int leftTapeMargin = labelSmallRadius + (int) (labelInset * (maxTimeLength - time) / maxTimeLength);
        // Example: with labelRadius 127, labelSmallRadius 54, inset 73 and time 250 of 1000, the
        // left radius is 54+73*750/1000=108 and the right radius is 73-108+108=73.
        final int leftTapeX = leftReelX - leftTapeMargin;
        final int leftTapeY = centerY - leftTapeMargin;
        final int leftTapeSize = leftTapeMargin * 2;

        leftTapeRect.set(leftTapeX, leftTapeY, leftTapeX + leftTapeSize, leftTapeY + leftTapeSize);

        // Reuses the variable for the right radius.
        leftTapeMargin = labelInset - leftTapeMargin + labelSmallSize;
        final int rightTapeX = rightReelX - leftTapeMargin;
        final int rightTapeY = centerY - leftTapeMargin;
        final int rightTapeSize = leftTapeMargin * 2;

        rightTapeRect.set(rightTapeX, rightTapeY, rightTapeX + rightTapeSize, rightTapeY + rightTapeSize);
    }

    /**
     * Unregisters from UserSettings and recycles every owned bitmap, so drawing afterwards would
     * use recycled bitmaps. Exceptions go to ErrorReporter.show2.
     */
    public void release() {
        try {
            UserSettings.removeListener(this);

            ThemeDrawables.recycleBitmap(emptySlotBitmap);
            ThemeDrawables.recycleBitmap(frontBitmap);
            ThemeDrawables.recycleBitmap(reelBitmap);
            ThemeDrawables.recycleBitmap(leftReelBitmap);
            ThemeDrawables.recycleBitmap(labelBitmap);
            ThemeDrawables.recycleBitmap(rightReelBitmap);
            ThemeDrawables.recycleBitmap(maskBitmap);
            ThemeDrawables.recycleBitmap(leftEndBitmap);
            ThemeDrawables.recycleBitmap(rightEndBitmap);
            ThemeDrawables.recycleBitmap(leftTapeBitmap);
            ThemeDrawables.recycleBitmap(rightTapeBitmap);
            ThemeDrawables.recycleBitmap(reelCenterBitmap);
            ThemeDrawables.recycleBitmap(headBitmap);
            ThemeDrawables.recycleBitmap(frameBitmap);

            backlightDrawable = null;
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Resetting frameCounter makes the next frame recompute spin speeds from the new
     * degreesPerFrame.
     */
    @Override
    public void onAnimationQualityChanged(NoiseReduction quality) {
        setAnimationQuality(quality);
        frameCounter = 0;
    }

    /**
     * Fits the design aspect ratio into the given space: it is width-driven, then height-limited
     * if the derived height is too tall, with the roles swapped when the view is rotated by
     * exactly ±90. Above design size, drawing stays at 1018×654 with scale 1 while zoomFactor
     * carries the enlargement; for example, 2036 px wide gives 1308 high, rendered at design size
     * and stretched by 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (Math.abs(getRotation()) == 90) {
            viewHeight = getMeasuredWidth();
            scale = viewHeight / (double) DESIGN_HEIGHT;
            viewWidth = (int) (scale * DESIGN_WIDTH);
            int availableHeight = getMeasuredHeight();

            if (availableHeight > 0 && viewWidth > availableHeight) {
                viewWidth = availableHeight;
                scale = viewWidth / (double) DESIGN_WIDTH;
                viewHeight = (int) (scale * DESIGN_HEIGHT);
            }
        } else {
            viewWidth = getMeasuredWidth();
            scale = viewWidth / (double) DESIGN_WIDTH;
            viewHeight = (int) (scale * DESIGN_HEIGHT);
            int availableHeight = getMeasuredHeight();

            if (availableHeight > 0 && viewHeight > availableHeight) {
                viewHeight = availableHeight;
                scale = viewHeight / (double) DESIGN_HEIGHT;
                viewWidth = (int) (scale * DESIGN_WIDTH);
            }
        }

        zoomFactor = 1.0;

        measuredWidth = viewWidth;
        measuredHeight = viewHeight;

        if (viewWidth > DESIGN_WIDTH || viewHeight > DESIGN_HEIGHT) {

            scale = 1.0;
            zoomFactor = viewWidth / (double) DESIGN_WIDTH;
            viewWidth = DESIGN_WIDTH;
            viewHeight = DESIGN_HEIGHT;
        }

        // Reports the fitted size, not the internal buffer size.
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Forces onDraw to rebuild geometry and bitmaps at the new scale.
        layoutReady = false;
    }

    /**
     * Decodes cassette-specific bitmaps: the empty-slot image when there is no cassette, otherwise
     * the label background, the composed front, the reels and the tape roll. It needs headBitmap
     * from prepareBitmaps, and it skips reel and tape decodes when the same resource is already
     * loaded at the right size.
     */
    private void loadBitmaps(CassetteInfo cassetteInfo) {

        Resources resources = getResources();

        ThemeDrawables.recycleBitmap(emptySlotBitmap);
        labelDrawRect = null;

        if (cassetteInfo == null) {

            // "Empty slot" bitmap
            Bitmap srcBitmap = BitmapFactory.decodeResource(resources, ThemeDrawables.getThemeResourceId(AppState.getShowcaseActivity().getTheme(), R.attr.attrEmptySlotBackground));
            emptySlotBitmap = Bitmap.createScaledBitmap(srcBitmap, cassetteWidth, cassetteHeight, false);

            // createScaledBitmap may return the source itself when no scaling is needed, so the
            // source is recycled only when a new bitmap was made.
            if (srcBitmap != emptySlotBitmap)
                srcBitmap.recycle();

        } else if (cassetteInfo.getLabelBounds() != null) {

            Rect labelBounds = cassetteInfo.getLabelBounds();

            // Label bounds are read as centre x, centre y, width and height in design units. For
            // example, (300,100,200,40) at scale 1 gives the rect (200,80)-(400,120).
            final int labelDrawX = (int) ((labelBounds.left - labelBounds.right / 2) * scale);
            final int labelDrawY = (int) ((labelBounds.top - labelBounds.bottom / 2) * scale);
            final int labelDrawRight = (int) ((labelBounds.left + labelBounds.right / 2) * scale);
            final int labelDrawBottom = (int) ((labelBounds.top + labelBounds.bottom / 2) * scale);

            labelDrawRect = new Rect(labelDrawX, labelDrawY, labelDrawRight, labelDrawBottom);

            Bitmap srcBitmap = BitmapFactory.decodeResource(resources, cassetteInfo.getLabelBackgroundRes());

            if (srcBitmap != null) {
                emptySlotBitmap = Bitmap.createScaledBitmap(srcBitmap, labelDrawRect.width(), labelDrawRect.height(), false);

                if (srcBitmap != emptySlotBitmap)
                    srcBitmap.recycle();
            }
        }

        if (cassetteInfo != null) {

            // Cassette front cover and the head

            ThemeDrawables.recycleBitmap(frontBitmap);
            Bitmap srcBitmap = BitmapFactory.decodeResource(resources, cassetteInfo.getFrontRes());
            // The front layer is composed once, head first and then the cover drawn over it at
            // full frame size, so each frame draws one bitmap.
            frontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas frameCanvas = new Canvas(frontBitmap);

            // The head is centred horizontally with its bottom at 99.4% of the frame height.
            frameCanvas.drawBitmap(headBitmap, (viewWidth - headBitmapWidth) / 2, (int) (viewHeight * 0.994) - headBitmapHeight, null);
            frameCanvas.drawBitmap(srcBitmap, null, new Rect(0, 0, viewWidth, viewHeight), ThemeDrawables.getPaint());
            frameCanvas.setBitmap(null);

            if (srcBitmap != frontBitmap)
                srcBitmap.recycle();

            // Reels reload when none is loaded, the resource differs or the size changed, and
            // always for flipped cassettes.
            if (loadedSideId == -1 || loadedSideId != cassetteInfo.getReelRes() || leftReelBitmap.getWidth() != reelSize || cassetteInfo.getFlipped()) {

                ThemeDrawables.recycleBitmap(leftReelBitmap);
                ThemeDrawables.recycleBitmap(rightReelBitmap);
                ThemeDrawables.recycleBitmap(leftTapeBitmap);
                ThemeDrawables.recycleBitmap(rightTapeBitmap);
                ThemeDrawables.recycleBitmap(maskBitmap);
                ThemeDrawables.recycleBitmap(leftEndBitmap);
                ThemeDrawables.recycleBitmap(rightEndBitmap);
                ThemeDrawables.recycleBitmap(reelCenterBitmap);

                loadedSideId = cassetteInfo.getReelRes();

                // Left and right cassette reels

                leftReelBitmap = ThemeDrawables.decodeScaledResource(resources, cassetteInfo.getReelRes(), reelSize, reelSize);

                // Themes without a right reel share one bitmap for both reels.
                if (cassetteInfo.getRightReelRes() != 0)
                    rightReelBitmap = ThemeDrawables.decodeScaledResource(resources, cassetteInfo.getRightReelRes(), reelSize, reelSize);
                else
                    rightReelBitmap = leftReelBitmap;

                // Flipped cassettes also need per-reel scratch bitmaps for the mask composition,
                // plus the mask, the end labels and a hub scaled to tapeSize.
                if (cassetteInfo.getFlipped()) {

                    leftTapeBitmap = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);
                    rightTapeBitmap = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);

                    srcBitmap = BitmapFactory.decodeResource(resources, cassetteInfo.getReelMaskRes());

                    if (srcBitmap != null) {
                        maskBitmap = Bitmap.createScaledBitmap(srcBitmap, reelSize, reelSize, false);

                        if (srcBitmap != maskBitmap)
                            srcBitmap.recycle();
                    }

                    leftEndBitmap = ThemeDrawables.decodeScaledResource(resources, cassetteInfo.getLeftReelLabelRes(), reelSize, reelSize);
                    rightEndBitmap = ThemeDrawables.decodeScaledResource(resources, cassetteInfo.getRightReelLabelRes(), reelSize, reelSize);
                    srcBitmap = BitmapFactory.decodeResource(resources, cassetteInfo.getReelShadowRes());

                    if (srcBitmap != null) {
                        reelCenterBitmap = Bitmap.createScaledBitmap(srcBitmap, tapeSize, tapeSize, false);

                        if (srcBitmap != reelCenterBitmap)
                            srcBitmap.recycle();
                    }
                }
            }

            // Same reuse test for the tape-roll image, keyed by loadedLabelId and labelSize.
            if (loadedLabelId == -1 || loadedLabelId != cassetteInfo.getTapeRes() || labelBitmap.getWidth() != labelSize || cassetteInfo.getFlipped()) {

                ThemeDrawables.recycleBitmap(labelBitmap);

                srcBitmap = BitmapFactory.decodeResource(resources, cassetteInfo.getTapeRes());

                labelBitmap = Bitmap.createScaledBitmap(srcBitmap, labelSize, labelSize, false);
                loadedLabelId = cassetteInfo.getTapeRes();

                if (srcBitmap != labelBitmap)
                    srcBitmap.recycle();

                if (cassetteInfo.getFlipped()) {
                    // forces the label bitmap to be reloaded next time
                    loadedLabelId = -1;
                }
            }

            // Makes the next frame recompute spin speeds.
            frameCounter = 0;
        }
    }

    /**
     * Builds cassette-independent resources: the frame buffer, the fixed reel and head bitmaps,
     * and the themed backlight nine-patch centred horizontally on centerY. It does nothing before
     * the first measure, while scale is still 0.
     */
    private void prepareBitmaps(CassetteInfo cassetteInfo) {

        if (scale == 0)
            return;

        Resources resources = getResources();

        ThemeDrawables.recycleBitmap(reelBitmap);
        ThemeDrawables.recycleBitmap(headBitmap);
        ThemeDrawables.recycleBitmap(frameBitmap);

        frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Bitmap srcBitmap = BitmapFactory.decodeResource(resources, R.drawable.cs_bobine);

        reelBitmap = Bitmap.createScaledBitmap(srcBitmap, reelBitmapSize, reelBitmapSize, false);

        if (srcBitmap != reelBitmap)
            srcBitmap.recycle();

        srcBitmap = BitmapFactory.decodeResource(resources, R.drawable.cs_head);

        headBitmap = Bitmap.createScaledBitmap(srcBitmap, headBitmapWidth, headBitmapHeight, false);

        if (srcBitmap != headBitmap)
            srcBitmap.recycle();

        final int[] attrs = {R.attr.attrBacklight};
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);

        backlightDrawable = (NinePatchDrawable) ta.getDrawable(0);
        ta.recycle();

        if (backlightDrawable != null)
            backlightDrawable.setBounds((viewWidth - backlightWidth) / 2, centerY - backlightHeight / 2, (viewWidth + backlightWidth) / 2, centerY + backlightHeight / 2);
    }

    /**
     * Maps the quality level to a frame interval through QualityParams. degreesPerFrame is 360000
     * divided by that interval, or 0 for a zero interval, which leaves Play speeds at 0.
     */
    private void setAnimationQuality(NoiseReduction quality) {
        animationQuality = quality;

        frameInterval = QualityParams.getQualityInterval(animationQuality);
        qualityThreshold = QualityParams.getQualityThreshold(animationQuality);

        if (frameInterval != 0)
            degreesPerFrame = 360000F / frameInterval;
        else
            degreesPerFrame = 0;
    }

    private CassetteInfo cassetteInfo;
    /**
     * Pixel size of the hub bitmap on flipped cassettes, taken from the theme's shadow size.
     */
    private int tapeSize;
    private Bitmap leftReelBitmap;
    private Bitmap rightReelBitmap;
    /**
     * Resource id of the loaded reel bitmap; -1 forces a reload.
     */
    private int loadedSideId = -1;
    private int backlightWidth;
    private int backlightHeight;
    private NinePatchDrawable backlightDrawable;
    private String cassetteLabel;
    private int reelBitmapRadius;
    private Bitmap emptySlotBitmap;
    private Bitmap reelBitmap;

    private Bitmap labelBitmap;
    private int frameInterval;
    private Bitmap leftTapeBitmap;
    private Bitmap rightTapeBitmap;
    private Bitmap frontBitmap;
    private Bitmap headBitmap;
    private float degreesPerFrame;
    private int headBitmapWidth;
    private int headBitmapHeight;

    /**
     * DST_IN keeps destination pixels only where the source is opaque, which clips a reel to the
     * mask.
     */
    private PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap maskBitmap;
    private Bitmap leftEndBitmap;
    private Bitmap rightEndBitmap;
    private Bitmap reelCenterBitmap;
    private Paint tapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * Sets the direction and mode, forces a speed recompute, and rebases the clock at the stored
     * position.
     */
    public void rewind(Direction rewindDirection) {
        this.rewindDirection = rewindDirection;
        reelState = TransportCommand.Rewind;
        frameCounter = 0;
        startTimer();
    }

    /**
     * Freezes the position by folding in the elapsed time; reelState is left unchanged.
     */
    public void mute() {
        paused = true;
        pauseTimer();
    }

    /**
     * Restarts the clock from the frozen position in the current mode.
     */
    public void resume() {
        paused = false;
        startTimer();
    }

    Handler handler = new Handler();

    final Runnable tickRunnable = new ReelTicker(CassetteView.this);

    public void play() {
        reelState = TransportCommand.Play;
        frameCounter = 0;
        startTimer();
    }

    /**
     * pauseTimer must run before switching to Stop, because getCurrentPosition reads reelState and
     * under Stop would return the old stored position, losing the time elapsed since startTimer.
     */
    public void stop() {
        pauseTimer();
        reelState = TransportCommand.Stop;
        invalidate();
    }


    /**
     * Resource id of the loaded tape-roll bitmap; -1 forces a reload.
     */
    private int loadedLabelId = -1;

    private String label = null;

    public String getCassetteLabel() {
        return cassetteLabel;
    }

    /**
     * Builds the label from the song using the user's format. A null song or an unmatched format
     * gives an empty label, which hides the text, and clearing labelRect makes the next draw
     * truncate again.
     */
    public void setCassetteLabel(SongInfo songInfo) {
        String label = "";

        if (songInfo != null) {
            TitleFormat labelWriting = UserSettings.getLabelWriting();

            if (labelWriting == TitleFormat.Song)
                label = songInfo.getTitle();
            else if (labelWriting == TitleFormat.Album) {
                label = songInfo.getAlbum();
            } else if (labelWriting == TitleFormat.ArtistAndYear) {
                label = songInfo.getArtist();

                if (songInfo.getYear() != 0) {

                    // The year is cut to two padded digits: 1975 gives " '75" and 2005 gives "
                    // '05".
                    String year = String.valueOf(songInfo.getYear() % 100);

                    label += (" '" + (year.length() == 1 ? "0" + year : year));
                }
            } else if (labelWriting == TitleFormat.ArtistAndSong) {
                label = songInfo.getArtist() + " - " + songInfo.getTitle();
            } else if (labelWriting == TitleFormat.ArtistAndAlbum) {
                label = songInfo.getArtist() + " - " + songInfo.getAlbum();
            }
        }

        cassetteLabel = label;
        labelBounds = null;
        labelRect = null;
        applyTextPaint();
    }

    public long getCurrentTimePosition() {
        return currentTimePosition;
    }

    /**
     * Seeks: the tape rects update at once and the clock is rebased, so extrapolation continues
     * from the new position, with no clamping here.
     */
    public void setCurrentTimePosition(long currentTimePosition) {
        this.currentTimePosition = currentTimePosition;
        setUpTapeBounds(currentTimePosition);
        startPosition = currentTimePosition;
        startTime = System.currentTimeMillis();
        frameCounter = 0;
        invalidate();
    }

    /**
     * Stored position; it is authoritative in Stop or after pauseTimer, and otherwise
     * getCurrentPosition extrapolates from startPosition.
     */
    private long currentTimePosition = 0;

    public long getMaxTimeLength() {
        return maxTimeLength;
    }

    /**
     * Upper bound for every position; 0 stops drawCassette before the reels are drawn.
     */
    private long maxTimeLength = 0;

    public TransportCommand getReelState() {
        return reelState;
    }

    private int tapeLength;

    boolean paused = false;

    private Direction rewindDirection;

    public Direction getRewindDirection() {
        return rewindDirection;
    }

    public void setRewindDirection(Direction rewindDirection) {
        this.rewindDirection = rewindDirection;
        invalidate();
    }

    /**
     * The tape rects and speeds pick up the new length on later frames rather than immediately.
     */
    public void setMaxTimeLength(long maxTimeLength) {
        this.maxTimeLength = maxTimeLength;
        invalidate();
    }

    private Paint textPaint = new Paint();

    /**
     * After a layout change, geometry, shared bitmaps and cassette bitmaps are rebuilt in that
     * order, each step using sizes from the one before. A PostLayoutTask is then posted 600 ms
     * later.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layoutReady == false) {
            computeLayout();
            prepareBitmaps(cassetteInfo);
            loadBitmaps(cassetteInfo);
            layoutReady = true;

            new Handler().postDelayed(new PostLayoutTask(CassetteView.this), 600);
        }

        Canvas bufferCanvas = new Canvas(frameBitmap);
        // Cleared to transparent each frame, because drawCassette does not paint every pixel.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        drawCassette(bufferCanvas);

        // onMeasure sets zoomFactor to 1.0 or more, so after any measure the buffer is stretched
        // from viewWidth×viewHeight to the measured size.
        if (zoomFactor == 0) {
            canvas.drawBitmap(frameBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(frameBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, measuredWidth, measuredHeight), ThemeDrawables.getPaint());
        }

        bufferCanvas.setBitmap(null);
    }

    /**
     * Single matrix, reset before each reel, hub or label transform.
     */
    private Matrix drawMatrix = new Matrix();

    public CassetteInfo getCassetteInfo() {
        return cassetteInfo;
    }

    /**
     * Clears the text cache and layoutReady, so the next draw recomputes theme-dependent sizes and
     * reloads bitmaps.
     */
    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        this.cassetteInfo = cassetteInfo;
        labelBounds = null;
        labelRect = null;
        layoutReady = false;
        invalidate();
    }
}
