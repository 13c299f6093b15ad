/*
 * Draws two analog needle meters stacked vertically, left above right, with clip lights and a CLIP
 * label in the gap between them, channel captions outside, and a theme border around each.
 * setDimensions fits the meter stack into the view. prepare, which needs setup and setDimensions
 * first, builds the paints, decodes style-specific on and off backgrounds at meter size and reads
 * the clip and border drawables from the theme. draw picks the background and needle colour by the
 * active flag and clips each needle to the part above its meter's bottom edge. refresh recycles
 * the backgrounds and clears the drawables until prepare runs again.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class AnalogVuMeter implements MeterRenderer
{
    // Base dimensions and thresholds (used as design references)
    public final int baseWidth = 450;
    public final int baseHeight = 225;
    public final int baseMargin = 16;
    private final int baseMeterHeight = 225;
    /**
     * Lower than baseMeterHeight, so the needle pivot sits below the meter face and only the upper
     * part of the needle is drawn.
     */
    private final int basePivotY = 300;
    private final int baseClipSize = 78;
    private final int baseNeedleLength = 90;
    /**
     * Levels at or above this light the clip indicator.
     */
    private final byte clipThreshold = 100;
    private final String clipLabel = "CLIP";

    // computed values
    private Context context;
    private Paint linePaint;
    private Paint textPaint;
    private int width;
    private int height;
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    private int meterWidth;
    private int meterHeight;
    private int margin;
    private int pivotX;
    private int pivotY;
    private int clipSize;
    private int clipTextX;
    private int clipTextY;

    private VuMeterType style;
    private Bitmap onBackground;
    private Bitmap offBackground;
    private Drawable clipOnDrawable;
    private Drawable clipOffDrawable;
    private Drawable border;

    private int scaleForDensity(float base)
    {
        // Density maps to a step multiplier: up to 0.75 gives 1, up to 1 gives 1.5, up to 1.5
        // gives 2, up to 2 gives 3, up to 3 gives 4, and above that 5. At density 2 a base of 1.5
        // becomes 4.5, truncated to 4.
        final float density = App.getInstance().getResources().getDisplayMetrics().density;
        float normalized = (density <= 0.75d) ? 1.0f :
                (density <= 1f) ? 1.5f :
                        (density <= 1.5d) ? 2.0f :
                                (density <= 2f) ? 3.0f :
                                        (density <= 3f) ? 4.0f : 5.0f;
        return (int)(base * normalized);
    }

    private void drawChannelLabels(Canvas canvas)
    {
        Rect bounds = new Rect();
        String label = "LEFT CHANNEL";

        textPaint.getTextBounds(label, 0, label.length(), bounds);
        // The left caption is centred over the top meter just above its edge; the right caption is
        // centred under the bottom meter, since the meters stack vertically.
        canvas.drawText(label, leftX + (meterWidth - bounds.width()) / 2,
                leftY - bounds.height() / 2 - 2, textPaint);

        label = "RIGHT CHANNEL";
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        canvas.drawText(label, rightX + (meterWidth - bounds.width()) / 2,
                rightY + meterHeight + bounds.height() + 6, textPaint);
    }

    private void drawClipLight(Canvas canvas, int posX, int posY, byte level)
    {
        if (level >= clipThreshold)
        {
            clipOnDrawable.setBounds(posX, posY, posX + clipSize, posY + clipSize);
            clipOnDrawable.draw(canvas);
        }
        else
        {
            clipOffDrawable.setBounds(posX, posY, posX + clipSize, posY + clipSize);
            clipOffDrawable.draw(canvas);
        }
    }

    private void drawNeedle(Canvas canvas, int level, int posX, int posY, int height)
    {
        float sanitized = LevelUtils.sanitize(LevelUtils.levelToFloat(level));
        // A converted level of 0 gives -135 degrees, 0.5 gives -90, straight up because screen y
        // grows downward, and 1 gives -45, a 90 degree sweep.
        double angleRadians = Math.toRadians(sanitized * 90.0f - 45.0f) - (Math.PI / 2d);
        // At scale 1 this is 270, swinging from a pivot at (225, 300) in meter-local coordinates.
        int needleLength = (int)(meterHeight * 1.2);

        double deltaX = needleLength * Math.cos(angleRadians);
        double deltaY = needleLength * Math.sin(angleRadians);

        Point needleBase = new Point(pivotX, pivotY);
        Point needleTip = new Point(pivotX + (int)deltaX, pivotY + (int)deltaY);

        Point needleVector = new Point(needleTip.x - needleBase.x, needleTip.y - needleBase.y);
        // The cut line is the meter's bottom row, y = height - 1, spanning 0 to meterWidth in
        // meter-local coordinates.
        Point lineStart = new Point(0, height - 1);
        Point lineEnd = new Point(meterWidth, height - 1);

        Point lineVector = new Point(lineEnd.x - lineStart.x, lineEnd.y - lineStart.y);

        float normalX = -needleVector.y;
        float normalY = needleVector.x;
        float c = -(needleBase.x * normalX + needleBase.y * normalY);

        float normalLx = -lineVector.y;
        float normalLy = lineVector.x;
        float cline = -(lineStart.x * normalLx + lineStart.y * normalLy);

        // d1 and d2 are the signed, unnormalised distances of the needle's ends from the bottom
        // line; equal signs or a zero mean the needle does not cross it, so nothing is drawn.
        float d1 = needleBase.x * normalLx + needleBase.y * normalLy + cline;
        float d2 = needleTip.x * normalLx + needleTip.y * normalLy + cline;

        if (d1 * d2 >= 0f)
        {
            return;
        }

        // d3 and d4 test the line's ends against the needle's line, rejecting a crossing that
        // falls outside the meter width.
        float d3 = lineStart.x * normalX + lineStart.y * normalY + c;
        float d4 = lineEnd.x * normalX + lineEnd.y * normalY + c;

        if (d3 * d4 >= 0f)
        {
            return;
        }

        // Fraction along the needle where it meets the line. At scale 1, pointing straight up, d1
        // is 76 times meterWidth and d2 is -194 times it, so the fraction is 76/270 and the point
        // lands at y 224.
        float intersectionParam = d1 / (d1 - d2);
        int intersectionX = (int)(needleBase.x + intersectionParam * needleVector.x);
        int intersectionY = (int)(needleBase.y + intersectionParam * needleVector.y);

        Point intersectionPoint = new Point(intersectionX, intersectionY);

        // Only the stretch from the bottom edge to the tip is drawn, shifted from meter-local to
        // view coordinates.
        canvas.drawLine(intersectionPoint.x + posX,
                intersectionPoint.y + posY,
                needleTip.x + posX,
                needleTip.y + posY,
                linePaint);
    }

    private void drawClipIndicators(Canvas canvas, LevelProvider levels)
    {
        canvas.drawText(clipLabel, clipTextX, clipTextY, textPaint);

        // The light row sits one margin below the top meter, inside the gap between the two
        // meters.
        int indicatorY = leftY + meterHeight + margin;

        drawClipLight(canvas, leftX + clipSize, indicatorY, levels.getLeftLevel());
        // leftX serves both lights because setDimensions sets leftX equal to rightX; the right
        // light ends one clipSize in from the meter's right edge, mirroring the left one.
        drawClipLight(canvas, leftX + meterWidth - 2 * clipSize, indicatorY, levels.getRightLevel());
    }

    private void releaseBitmaps()
    {
        ThemeDrawables.recycleBitmap(onBackground);
        ThemeDrawables.recycleBitmap(offBackground);

        clipOnDrawable = null;
        clipOffDrawable = null;
        border = null;
    }

    @Override
    public void prepare()
    {
        Resources resources = context.getResources();

        // Paints are recreated on every prepare; draw sets the needle colour again each frame.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint();
        textPaint.setTextSize(context
                .getResources().getDimensionPixelSize(R.dimen.clip_font_size));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(ThemeColors.colorFontDescription);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);

        releaseBitmaps();

        // Each analog style has its own background pair, decoded at meter size, and its own needle
        // width scaled for screen density.
        if (style == VuMeterType.AnalogWhite)
        {
            offBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_aw_background_off, meterWidth, meterHeight);
            onBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_aw_background_on, meterWidth, meterHeight);
            linePaint.setStrokeWidth(scaleForDensity(1f));
        }
        else if (style == VuMeterType.AnalogDark)
        {
            offBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_ad_background_off, meterWidth, meterHeight);
            onBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_ad_background_on, meterWidth, meterHeight);
            linePaint.setStrokeWidth(scaleForDensity(1.5f));
        }
        else if (style == VuMeterType.AnalogBlue)
        {
            offBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_5020_background_off, meterWidth, meterHeight);
            onBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_5020_background_on, meterWidth, meterHeight);
            linePaint.setStrokeWidth(scaleForDensity(1.25f));
        }
        else if (style == VuMeterType.AnalogM508)
        {
            offBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_m508_background_off, meterWidth, meterHeight);
            onBackground = ThemeDrawables.decodeScaledResource(resources, R.drawable.vu_m508_background_on, meterWidth, meterHeight);
            linePaint.setStrokeWidth(scaleForDensity(1.1f));
        }

        // Drawables are read by position, so the getDrawable indices must match this attribute
        // order; the array is recycled once read.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                new int[]{
                        R.attr.attrVUClipOff,
                        R.attr.attrVUClipOn,
                        R.attr.attrVUBorder
                });

        clipOffDrawable = array.getDrawable(0);
        clipOnDrawable = array.getDrawable(1);
        border = array.getDrawable(2);

        array.recycle();

        Rect bounds = new Rect();

        textPaint.getTextBounds(clipLabel, 0, clipLabel.length(), bounds);
        // The label is centred in the view; because the meter stack is centred vertically, the
        // view's middle is also the middle of the clip-light row.
        clipTextX = (width / 2) - (bounds.width() / 2);
        clipTextY = (height / 2) + (int)(bounds.height() / 2.4);
    }

    @Override
    public void setDimensions(int width, int height, double ratio)
    {
        this.width = width;
        this.height = height;

        this.meterWidth = width;

        // The meters first take the full width; if two meters, the lights and two margins would
        // exceed the height, meterHeight is cut to fit and the width follows the same scale.
        double scaleFactor = meterWidth / (double)baseWidth;

        meterHeight = (int)(baseMeterHeight * scaleFactor);
        clipSize = (int)(baseClipSize * scaleFactor);
        margin = (int)(baseMargin * scaleFactor);

        if (meterHeight * 2 + clipSize + (margin * 2) > height)
        {
            meterHeight = (height - clipSize - (margin * 2)) / 2;
            scaleFactor = meterHeight / (double)baseMeterHeight;
            meterWidth = (int)(baseWidth * scaleFactor);
        }

        // Margin and clip size are recomputed with the final scale. For a view of 900 by 1000:
        // scale 2 needs 1120, so meterHeight becomes 390, scale about 1.733, meterWidth 780,
        // margin 27, clipSize 135, leftX 60, leftY 15 and rightY 594.
        margin = (int)(baseMargin * scaleFactor);
        clipSize = (int)(baseClipSize * scaleFactor);
        // pivotX equals half of baseWidth at this scale, so the needle pivot is centred
        // horizontally in the meter.
        pivotX = (int)(baseMeterHeight * scaleFactor);
        pivotY = (int)(basePivotY * scaleFactor);

        leftX = rightX = (width - meterWidth) / 2;

        int totalHeight = meterHeight * 2 + clipSize + (margin * 2);

        leftY = (height - totalHeight) / 2;
        rightY = leftY + meterHeight + clipSize + (margin * 2);
    }

    @Override
    public void setup(Context context, VuMeterType style)
    {
        this.context = context;
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean active)
    {
        if (!active)
        {
            // Off colours are dark gray for AnalogWhite, bordeaux for AnalogM508 and cream for the
            // rest; the active branch picks black, red or white the same way.
            int lineColorOff = style == VuMeterType.AnalogWhite ? R.color.darkGray :
                    style == VuMeterType.AnalogM508 ? R.color.bordeaux :
                            R.color.creamLight;
            linePaint.setColor(context.getResources().getColor(lineColorOff));

            canvas.drawBitmap(offBackground, leftX, leftY, null);
            canvas.drawBitmap(offBackground, rightX, rightY, null);
        }
        else
        {
            int lineColorOn = style == VuMeterType.AnalogWhite ? R.color.black :
                    style == VuMeterType.AnalogM508 ? R.color.red :
                            R.color.white;
            linePaint.setColor(context.getResources().getColor(lineColorOn));

            canvas.drawBitmap(onBackground, leftX, leftY, null);
            canvas.drawBitmap(onBackground, rightX, rightY, null);
        }

        // Needles go over the backgrounds, then the lights and captions, and the borders last so
        // they frame each meter.
        drawNeedle(canvas, levels.getLeftLevel(), leftX, leftY, meterHeight);
        drawNeedle(canvas, levels.getRightLevel(), rightX, rightY, meterHeight);

        drawClipIndicators(canvas, levels);

        drawChannelLabels(canvas);

        border.setBounds(leftX, leftY, leftX + meterWidth, leftY + meterHeight);
        border.draw(canvas);

        border.setBounds(rightX, rightY, rightX + meterWidth, rightY + meterHeight);
        border.draw(canvas);
    }

    @Override
    public void refresh()
    {
        releaseBitmaps();
    }
}
