/*
 * Draws a stereo LED bar meter: two rows of LED bitmaps, left above right, over a prerendered
 * frame, with a theme border on top. setup stores the context and setDimensions scales the design
 * constants, and both must run before prepare. prepare decodes and scales the four LED images and
 * prerenders an on and an off frame from background, dim LEDs and foreground layers. draw blits
 * one of those frames, adds lit segments for each channel's level when active, and draws the
 * border last. refresh recycles the bitmaps and clears the border, so prepare must run again
 * before the next draw.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.Side;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class LedVuMeter implements MeterRenderer
{
    // LED-specific constants
    public final byte bitmapCount = 4;
    /**
     * Slots in ledBitmaps, filled in this order by prepare.
     */
    public final byte indexGreenOn = 0;
    public final byte indexGreenOff = 1;
    public final byte indexRedOn = 2;
    public final byte indexRedOff = 3;

    /**
     * Sizes and positions in design units; setDimensions multiplies each by the ratio and
     * truncates.
     */
    public final int baseRedWidth = 82;
    public final int baseRedHeight = 52;
    public final int baseGreenWidth = 53;
    public final int baseGreenHeight = 53;
    public final int baseStartX = 76;
    public final int baseLeftY = 42;
    public final int baseRightY = 130;
    public final int baseSpacing = 58;

    // state
    private Context context;
    private VuMeterType style;
    private int width;
    private int height;

    // scaled dimensions
    private int redWidth;
    private int redHeight;
    private int greenWidth;
    private int greenHeight;
    private int startX;
    private int leftY;
    private int rightY;
    private int ledSpacing;

    // bitmaps
    private Bitmap onFrame;
    private Bitmap offFrame;
    private Bitmap[] ledBitmaps;
    private Drawable border;

    private Paint paint;

    public LedVuMeter()
    {
        paint = new Paint();
    }

    // Convert level index (0..count-1) to 0..255 alpha value.
    private int levelToAlpha(int segment, int segmentCount)
    {
        // Steps of 256/segmentCount, minus one; with four steps, segments 0 to 3 give 63, 127, 191
        // and 255.
        return ((((segment + 1) * (256 / segmentCount)) - 1) & 0xFF);
    }

    // ---------- drawing helpers ----------

    private void drawFrame(Resources resources, Canvas canvas,
            int innerResId, int outerResId)
    {
        // Layers go back to front: background stretched over the full area, dim LEDs for both
        // channels, then the foreground over them with the theme paint. Each decoded layer is
        // recycled as soon as it is drawn, since only the composite is kept.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, innerResId);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        bitmap.recycle();

        // draw "off" LEDs so the non-lit LEDs show as outline/dim
        drawLedBarSegments(canvas, Side.Left, false, 127);
        drawLedBarSegments(canvas, Side.Right, false, 127);

        bitmap = BitmapFactory.decodeResource(resources, outerResId);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height),
                ThemeDrawables.getPaint());
        bitmap.recycle();
    }

    private void drawLedBar(Canvas canvas, Side side, int level)
    {
        float sanitized = LevelUtils.sanitize(LevelUtils.levelToFloat(level));
        // The level is passed through LevelUtils and halved; each LED position covers bitmapCount
        // of these steps, and the remainder shows as a partly transparent last LED. For example 10
        // gives leftover 2 and visibleCount 3, so the third position is drawn at alpha 191.
        byte internalLevel = (byte)(LevelUtils.floatToLevel(sanitized) / 2);

        byte leftover = (byte)(internalLevel % bitmapCount);
        int visibleCount = internalLevel / bitmapCount + (leftover > 0 ? 1 : 0);

        int x = startX;
        int y = side == Side.Left ? leftY : rightY;

        // The first ten positions are green, each drawing the green bitmap twice half a spacing
        // apart; x carries on so the red run starts right after them.
        int greenDrawn = Math.min(visibleCount, 10);
        for (int i = 0; i < greenDrawn; i++)
        {
            boolean lastPartial = (i == visibleCount - 1) && leftover > 0;
            // Alpha is set before every draw because the paint field keeps whatever alpha the last
            // draw left.
            paint.setAlpha(lastPartial ? levelToAlpha(leftover, bitmapCount) : 255);
            canvas.drawBitmap(ledBitmaps[indexGreenOn], x, y, paint);
            canvas.drawBitmap(ledBitmaps[indexGreenOn], x + ledSpacing / 2, y, paint);
            x += ledSpacing;
        }

        // Red positions are indices 10 to 15, so at most 16 positions light.
        int redDrawn = Math.min(visibleCount, 16);
        for (int i = 10; i < redDrawn; i++)
        {
            boolean lastPartial = (i == visibleCount - 1) && leftover > 0;
            paint.setAlpha(lastPartial ? levelToAlpha(leftover, bitmapCount) : 255);
            canvas.drawBitmap(ledBitmaps[indexRedOn], x, y, paint);
            x += ledSpacing;
        }
    }

    private void drawLedBarSegments(Canvas canvas, Side side, boolean lit, int level)
    {
        float sanitized = LevelUtils.sanitize(LevelUtils.levelToFloat(level));
        // Unlike drawLedBar there is no partial LED: the count is the converted level divided by
        // eight, and bitmaps are drawn fully opaque with no paint.
        int internalLevel = LevelUtils.floatToLevel(sanitized) / 8;

        int visibleCount = internalLevel;
        int x = startX;
        int y = side == Side.Left ? leftY : rightY;

        int greenDrawn = Math.min(visibleCount, 10);
        for (int i = 0; i < greenDrawn; i++)
        {
            canvas.drawBitmap(ledBitmaps[lit ? indexGreenOn : indexGreenOff], x, y, null);
            canvas.drawBitmap(ledBitmaps[lit ? indexGreenOn : indexGreenOff], x + ledSpacing / 2, y, null);
            x += ledSpacing;
        }

        int redDrawn = Math.min(visibleCount, 16);
        for (int i = 10; i <= redDrawn; i++)
        {
            canvas.drawBitmap(ledBitmaps[lit ? indexRedOn : indexRedOff], x, y, null);
            x += ledSpacing;
        }
    }

    private void releaseBitmaps()
    {
        // Each slot is recycled through ThemeDrawables and the array is dropped, so prepare builds
        // a new one.
        if (ledBitmaps != null)
        {
            for (int i = 0; i < ledBitmaps.length; i++)
            {
                ThemeDrawables.recycleBitmap(ledBitmaps[i]);
            }
            ledBitmaps = null;
        }

        ThemeDrawables.recycleBitmap(onFrame);
        ThemeDrawables.recycleBitmap(offFrame);

        border = null;
    }

    // ---------- MeterRenderer implementation ----------

    @Override
    public void prepare()
    {
        Resources resources = context.getResources();

        // Bitmaps from an earlier prepare are recycled before new ones are decoded.
        releaseBitmaps();

        ledBitmaps = new Bitmap[bitmapCount];
        Bitmap bitmap;

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_on);
        ledBitmaps[indexGreenOn] = Bitmap.createScaledBitmap(
                bitmap, greenWidth, greenHeight, false);
        // createScaledBitmap can return its source when the size already matches; recycling then
        // would destroy the kept LED image, so the source is recycled only when a new bitmap was
        // made.
        if (bitmap != ledBitmaps[indexGreenOn])
        {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_off);
        ledBitmaps[indexGreenOff] = Bitmap.createScaledBitmap(
                bitmap, greenWidth, greenHeight, false);
        if (bitmap != ledBitmaps[indexGreenOff])
        {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_on);
        ledBitmaps[indexRedOn] = Bitmap.createScaledBitmap(
                bitmap, redWidth, redHeight, false);
        if (bitmap != ledBitmaps[indexRedOn])
        {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_off);
        ledBitmaps[indexRedOff] = Bitmap.createScaledBitmap(
                bitmap, redWidth, redHeight, false);
        if (bitmap != ledBitmaps[indexRedOff])
        {
            bitmap.recycle();
        }

        // Frames cover the full view, so setDimensions must have set a nonzero width and height
        // first.
        onFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onFrame);
        drawFrame(resources, canvas, R.drawable.vu_led_background,
                R.drawable.vu_gxf66_foreground_on);
        // Detaches the canvas so the finished frame is no longer drawn into through it.
        canvas.setBitmap(null);

        offFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offFrame);
        drawFrame(resources, canvas, R.drawable.vu_led_background,
                R.drawable.vu_gxf66_foreground_off);
        canvas.setBitmap(null);

        border = ThemeDrawables.getThemeDrawable(context.getTheme(),
                R.attr.attrVUBorder);
    }

    @Override
    public void setDimensions(int width, int height, double ratio)
    {
        this.width = width;
        this.height = height;

        // For example a ratio of 0.5 gives red LEDs 41 by 26, green LEDs 26 by 26 and a spacing of
        // 29.
        redWidth = (int)(baseRedWidth * ratio);
        redHeight = (int)(baseRedHeight * ratio);
        greenWidth = (int)(baseGreenWidth * ratio);
        greenHeight = (int)(baseGreenHeight * ratio);
        startX = (int)(baseStartX * ratio);
        leftY = (int)(baseLeftY * ratio);
        rightY = (int)(baseRightY * ratio);
        ledSpacing = (int)(baseSpacing * ratio);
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
        // Frames are drawn unscaled at the origin, as prepare built them at width by height.
        canvas.drawBitmap(active ? onFrame : offFrame, 0f, 0f,
                ThemeDrawables.getPaint());

        // An inactive meter shows only the off frame, with no lit segments.
        if (active)
        {
            drawLedBar(canvas, Side.Left, levels.getLeftLevel());
            drawLedBar(canvas, Side.Right, levels.getRightLevel());
        }

        // The border goes last so it overlays the LEDs; it is null after refresh until prepare
        // runs.
        border.setBounds(0, 0, width, height);
        border.draw(canvas);
    }

    @Override
    public void refresh()
    {
        releaseBitmaps();
    }
}
