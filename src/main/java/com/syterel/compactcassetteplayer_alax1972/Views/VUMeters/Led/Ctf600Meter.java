/*
 * Draws two rows of LEDs, one per channel: up to 14 normal LEDs followed by up to five larger
 * "over" LEDs. It keeps the same setup, setDimensions, prepare, draw and refresh order as the
 * other meters. prepare scales four LED images and adds 180-degree rotated copies of the two over
 * images for the right channel. It then pre-renders "on" and "off" backgrounds, with drawLeds
 * painting the unlit LEDs into them. At draw time, drawLeds turns each channel's level into a
 * count of lit LEDs and overlays them.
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

public class Ctf600Meter implements MeterRenderer
{
    private Context context;
    private VuMeterType type;
    private int width;
    private int height;

    private Bitmap backgroundOn;
    private Bitmap backgroundOff;
    private Bitmap[] ledBitmaps;
    private Drawable border;
    private int startX;
    private int leftY;
    private int rightY;

    private int ledWidth;
    private int ledHeight;
    private int ledStep;

    private int overWidth;
    private int overHeight;
    private int overStep;

    /**
     * Slots in ledBitmaps; frameCount sets the array size, and each index names one LED image.
     */
    public final byte frameCount = 6;
    public final byte normalOnIndex = 0;
    public final byte normalOffIndex = 1;
    public final byte overOnIndex = 2;
    public final byte overOffIndex = 3;
    public final byte flippedOverOnIndex = 4;
    public final byte flippedOverOffIndex = 5;
    /**
     * Unscaled layout; setDimensions multiplies each value by the ratio and truncates it.
     */
    public final int baseStartX = 112;
    public final int baseLeftY = 22;
    public final int baseRightY = 130;
    public final int baseLedWidth = 70;
    public final int baseLedHeight = 70;
    public final int baseStep = 40;

    public final int baseOverWidth = 94;
    public final int baseOverHeight = 91;
    public final int baseOverStep = 61;

    public Ctf600Meter()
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

        ledWidth = (int)(baseLedWidth * ratio);
        ledHeight = (int)(baseLedHeight * ratio);
        ledStep = (int)(baseStep * ratio);

        overWidth = (int)(baseOverWidth * ratio);
        overHeight = (int)(baseOverHeight * ratio);
        overStep = (int)(baseOverStep * ratio);

        startX = (int)(baseStartX * ratio);
        leftY = (int)(baseLeftY * ratio);
        rightY = (int)(baseRightY * ratio);
    }

    @Override
    public void prepare()
    {
        Resources res = context.getResources();

        releaseBitmaps();

        ledBitmaps = new Bitmap[frameCount];

        // Normal on.
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_on);

        ledBitmaps[normalOnIndex] = Bitmap.createScaledBitmap(b, ledWidth, ledHeight, false);

        if (b != ledBitmaps[normalOnIndex])
            b.recycle();

        // Normal off.
        b = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_off);

        ledBitmaps[normalOffIndex] = Bitmap.createScaledBitmap(b, ledWidth, ledHeight, false);

        if (b != ledBitmaps[normalOffIndex])
            b.recycle();

        // Over on.
        b = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_over_on);

        ledBitmaps[overOnIndex] = Bitmap.createScaledBitmap(b, overWidth, overHeight, false);

        if (b != ledBitmaps[overOnIndex])
            b.recycle();

        // Over off.
        b = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_over_off);

        ledBitmaps[overOffIndex] = Bitmap.createScaledBitmap(b, overWidth, overHeight, false);

        if (b != ledBitmaps[overOffIndex])
            b.recycle();

        // The right-channel over LEDs use copies turned 180 degrees.
        ledBitmaps[flippedOverOnIndex] = ThemeDrawables.rotateBitmap(ledBitmaps[overOnIndex], 180); // 180 degrees.
        ledBitmaps[flippedOverOffIndex] = ThemeDrawables.rotateBitmap(ledBitmaps[overOffIndex], 180);

        // The backgrounds are built only after ledBitmaps is filled, because drawFrame calls
        // drawLeds, which reads those bitmaps.
        backgroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(backgroundOn);
        drawFrame(res, canvas, R.drawable.vu_ctf600_background, R.drawable.vu_ctf600_foreground_on);

        canvas.setBitmap(null);

        backgroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(backgroundOff);
        drawFrame(res, canvas, R.drawable.vu_ctf600_background, R.drawable.vu_ctf600_foreground_off);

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

        // Draws the unlit LEDs for both channels into the background, using the off images and
        // level 127.
        drawLeds(canvas, Side.Left, false, 127);
        drawLeds(canvas, Side.Right, false, 127);

        b = BitmapFactory.decodeResource(res, foregroundResId);
        canvas.drawBitmap(b, null, new Rect(0, 0, width, height), ThemeDrawables.getPaint());

        b.recycle();
    }

    private void drawLeds(Canvas canvas, Side side, boolean isPlaybackActive, int channelLevel)
    {
        // Level divided by 5, minus one; e.g. 60 gives 11 normal LEDs, while 100 gives 19, which
        // draws 14 normal LEDs plus over LEDs for i = 15 and 17.
        int litCount = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(channelLevel))) / 5 - 1;
        int startX = this.startX;
        int startY = side == Side.Left ? leftY : rightY;

        int normalLedCount = Math.min(litCount, 14);

        for (int i = 0; i < normalLedCount; i++)
        {
            canvas.drawBitmap(ledBitmaps[isPlaybackActive ? normalOnIndex : normalOffIndex], startX, startY, null);
            startX += ledStep;
        }

        // Over LEDs are drawn for odd i from 15 while i is below this count, so litCount 24 or
        // more gives all five (15, 17, 19, 21, 23).
        int overLedCount = Math.min(litCount, 24);
        // Raises the row so a left over LED ends one pixel below a normal LED's bottom; the right
        // branch adds the difference back, so its top lines up with the normal LEDs' top.
        startY = startY - (overHeight - ledHeight) + 1;

        for (int i = 15; i < overLedCount; i += 2)
        {
            if (side == Side.Left)
                canvas.drawBitmap(ledBitmaps[isPlaybackActive ? overOnIndex : overOffIndex], startX, startY, null);
            else
                canvas.drawBitmap(ledBitmaps[isPlaybackActive ? flippedOverOnIndex : flippedOverOffIndex], startX, startY + (overHeight - ledHeight) - 1, null);

            startX += overStep;
        }
    }

    /**
     * Frees all six LED images and both backgrounds and drops the border.
     */
    private void releaseBitmaps()
    {
        if (ledBitmaps != null)
        {
            for (int i = 0; i < ledBitmaps.length; i++)
                ThemeDrawables.recycleBitmap(ledBitmaps[i]);

            ledBitmaps = null;
        }

        ThemeDrawables.recycleBitmap(backgroundOn);
        ThemeDrawables.recycleBitmap(backgroundOff);

        border = null;
    }
}
