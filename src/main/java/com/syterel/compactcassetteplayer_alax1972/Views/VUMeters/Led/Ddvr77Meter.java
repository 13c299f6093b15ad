/*
 * Draws each channel as a row of segments, each a grid of 5 columns by 3 rows of dot bitmaps. The
 * first nine segments are orange and the rest, up to segmentCount, are red. It uses the same
 * setup, setDimensions, prepare, draw and refresh order as the other meters. setDimensions reads
 * the display density through the stored context, so setup must come first. While playback is
 * active, a segment at or below the level is filled; a segment above it shows one dot in its last
 * column, on the bottom row for the left channel and the top row for the right.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.Side;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class Ddvr77Meter implements MeterRenderer
{
    private Context context;
    private VuMeterType type;
    private int width;
    private int height;

    private Bitmap backgroundOn;
    private Bitmap backgroundOff;
    private Bitmap[] pointBitmaps;
    private Drawable border;

    private int startX;
    private int leftY;
    private int rightY;

    private int pointWidth;
    private int pointHeight;
    private int pointStep;

    /**
     * Slots in pointBitmaps, sized by pointBitmapCount.
     */
    public final byte pointBitmapCount = 3;
    public final byte orangeOnIndex = 0;
    public final byte offIndex = 1;
    public final byte redOnIndex = 2;

    /**
     * Unscaled layout; setDimensions multiplies each value by the ratio and truncates it.
     */
    public final int baseStartX = 86;
    public final int baseLeftY = 27;
    public final int baseRightY = 149;
    public final int basePointWidth = 30;
    public final int basePointHeight = 30;
    public final int basePointStep = 12;

    // Lowered by one on low-density screens.
    private int segmentCount = 15;

    public Ddvr77Meter()
    {
    }

    @Override
    public void setup(Context context, VuMeterType type)
    {
        this.context = context;
        this.type = type;
    }

    @Override
    public void setDimensions(int width, int height, double ratio)
    {
        this.width = width;
        this.height = height;

        startX = (int) (baseStartX * ratio);
        leftY = (int) (baseLeftY * ratio);
        rightY = (int) (baseRightY * ratio);

        pointWidth = (int) (basePointWidth * ratio);
        pointHeight = (int) (basePointHeight * ratio);
        pointStep = (int) (basePointStep * ratio);

        // On screens with a display density up to 1.5, widen the step by a pixel and drop one segment.
        if (context.getResources().getDisplayMetrics().density <= 1.5)
        {
            // At ratio 1 the step goes from 12 to 13, so each segment, five steps wide, spans 65
            // pixels.
            pointStep++;
            segmentCount = 14;
        }
    }

    @Override
    public void prepare()
    {
        Resources res = context.getResources();

        releaseBitmaps();

        pointBitmaps = new Bitmap[pointBitmapCount];
        pointBitmaps[orangeOnIndex] = ThemeDrawables.decodeScaledResource(res, R.drawable.vu_ddvr77_point_orange_on, pointWidth, pointHeight);
        pointBitmaps[offIndex] = ThemeDrawables.decodeScaledResource(res, R.drawable.vu_ddvr77_point_off, pointWidth, pointHeight);
        pointBitmaps[redOnIndex] = ThemeDrawables.decodeScaledResource(res, R.drawable.vu_ddvr77_point_red_on, pointWidth, pointHeight);

        // The backgrounds come after pointBitmaps is filled, because drawFrame reaches drawGrid
        // through drawLeds, and drawGrid draws those dots.
        backgroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(backgroundOn);
        drawFrame(res, canvas, R.drawable.vu_led_background, R.drawable.vu_ddvr77_foreground_on);

        canvas.setBitmap(null);

        backgroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(backgroundOff);
        drawFrame(res, canvas, R.drawable.vu_led_background, R.drawable.vu_ddvr77_foreground_off);

        canvas.setBitmap(null);

        // Drawable for the border.
        border = ThemeDrawables.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
    }

    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean isPlaybackActive)
    {
        canvas.drawBitmap(isPlaybackActive ? backgroundOn : backgroundOff, 0, 0, ThemeDrawables.getPaint());

        if (isPlaybackActive)
        {
            drawLeds(canvas, Side.Left, true, levels.getLeftLevel());
            drawLeds(canvas, Side.Right, true, levels.getRightLevel());
        }

        // Draw the border.
        border.setBounds(0, 0, width, height);
        border.draw(canvas);
    }

    @Override
    public void refresh()
    {
        releaseBitmaps();
    }

    private void drawFrame(Resources res, Canvas canvas, int backgroundResId, int foregroundResId)
    {
        Bitmap b = BitmapFactory.decodeResource(res, backgroundResId);
        canvas.drawBitmap(b, null, new Rect(0, 0, width, height), null);
        b.recycle();

        // Paints every segment with off dots, since isPlaybackActive is false and the level is
        // ignored on that path.
        drawLeds(canvas, Side.Left, false, 127);
        drawLeds(canvas, Side.Right, false, 127);

        b = BitmapFactory.decodeResource(res, foregroundResId);
        canvas.drawBitmap(b, null, new Rect(0, 0, width, height), ThemeDrawables.getPaint());

        b.recycle();
    }

    /**
     * Places 15 dots pointStep apart, so one segment is five steps wide, the same as the x advance
     * in drawLeds.
     */
    private void drawGrid(Canvas canvas, Bitmap ledBitmap, int x, int y)
    {
        for (int col = 0; col < 5; col++)
        {
            int offsetX = x + (pointStep * col);

            for (int row = 0; row < 3; row++)
            {
                int offsetY = y + (pointStep * row);

                canvas.drawBitmap(ledBitmap, offsetX, offsetY, null);
            }
        }
    }

    private void drawLeds(Canvas canvas, Side side, boolean isPlaybackActive, int channelLevel)
    {
        // Level divided by 8, minus one, is the index of the last filled segment; 40 fills
        // segments 0 to 4, 96 fills 0 to 8 in orange and 9 to 11 in red, and any level below 8
        // fills none.
        int lastLitSegment = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(channelLevel))) / 8 - 1;
        int x = startX;
        int y = side == Side.Left ? leftY : rightY;

        for (int i = 0; i < 9; i++)
        {
            if (!isPlaybackActive)
            {
                drawGrid(canvas, pointBitmaps[offIndex], x, y);
            }
            else if (i <= lastLitSegment)
            {
                drawGrid(canvas, pointBitmaps[orangeOnIndex], x, y);
            }
            else
            {
                // Single point in the last column: bottom row for the left channel, top row for the right.
                int pointPos = x + (pointStep * 4);
                // Two steps down is the third row, the bottom one.
                int pointOffset = side == Side.Left ? y + (pointStep * 2) : y;

                canvas.drawBitmap(pointBitmaps[orangeOnIndex], pointPos, pointOffset, null);
            }

            x += (pointStep * 5); // Move on to the next grid.
        }

        // Red segments run from index 9 up to segmentCount - 1: six of them, or five on
        // low-density screens.
        for (int i = 9; i < segmentCount; i++)
        {
            if (!isPlaybackActive)
            {
                drawGrid(canvas, pointBitmaps[offIndex], x, y);
            }
            else if (i <= lastLitSegment)
            {
                drawGrid(canvas, pointBitmaps[redOnIndex], x, y);
            }
            else
            {
                // Single point in the last column: bottom row for the left channel, top row for the right.
                int pointPos = x + (pointStep * 4);
                int pointOffset = side == Side.Left ? y + (pointStep * 2) : y;

                canvas.drawBitmap(pointBitmaps[redOnIndex], pointPos, pointOffset, null);
            }

            x += (pointStep * 5);
        }
    }

    /**
     * Frees the three dot images and both backgrounds and drops the border.
     */
    private void releaseBitmaps()
    {
        if (pointBitmaps != null)
        {
            for (int i = 0; i < pointBitmaps.length; i++)
                ThemeDrawables.recycleBitmap(pointBitmaps[i]);

            pointBitmaps = null;
        }

        ThemeDrawables.recycleBitmap(backgroundOn);
        ThemeDrawables.recycleBitmap(backgroundOff);

        border = null;
    }
}
