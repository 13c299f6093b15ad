/*
 * Draws a two-channel LED bar meter. setup stores the context, and setDimensions scales the base
 * pixel layout by a ratio. prepare needs both of those first: it pre-renders an "on" and an "off"
 * background, each already holding every unlit LED, and builds 16 lit-LED bitmaps that shade from
 * cyan toward purple. draw copies the background for the current state, lays lit LEDs over it for
 * each channel while playback is active, and then paints the themed border. refresh frees the
 * cached bitmaps and border, so prepare must run again before the next draw.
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
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class BoomboxVuMeter implements MeterRenderer
{
    private Context context;
    private VuMeterType type;
    private int width;
    private int height;

    /**
     * Full-size images of background, unlit LEDs and foreground for each state, so draw only has
     * to add the lit LEDs.
     */
    private Bitmap backgroundOn;
    private Bitmap backgroundOff;
    /**
     * Lit LED images indexed by LED position divided by 4, so every four adjacent LEDs share one
     * shade.
     */
    private Bitmap[] ledBitmaps;
    private Drawable border;

    private int ledWidth;
    private int ledHeight;
    private int ledStartX;
    private int ledTopY;
    private int ledBottomY;
    private int ledStep;

    /**
     * Layout in unscaled pixels; setDimensions multiplies each value by the ratio and truncates,
     * e.g. ratio 1.5 gives ledWidth 48, ledStep 24 and ledStartX 115 (from 115.5).
     */
    public final int baseLedWidth = 32;
    public final int baseLedHeight = 74;
    public final int baseStartX = 77;
    public final int baseTopY = 28;
    public final int baseBottomY = 124;
    public final int baseStep = 16;

    public BoomboxVuMeter()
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

        ledWidth   = (int) (baseLedWidth  * ratio);
        ledHeight  = (int) (baseLedHeight * ratio);
        ledStartX  = (int) (baseStartX    * ratio);
        ledTopY    = (int) (baseTopY      * ratio);
        ledBottomY = (int) (baseBottomY   * ratio);
        ledStep    = (int) (baseStep      * ratio);
    }

    @Override
    public void prepare()
    {
        Resources res = context.getResources();

        // Frees bitmaps from any earlier prepare before new ones are allocated.
        releaseBitmaps();

        backgroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(backgroundOn);
        drawFrame(res, canvas, R.drawable.vu_led_background, R.drawable.vu_boombox_foreground_on);

        // Detaches the canvas so it no longer refers to the finished bitmap.
        canvas.setBitmap(null);

        backgroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(backgroundOff);
        drawFrame(res, canvas, R.drawable.vu_led_background, R.drawable.vu_boombox_foreground_off);

        canvas.setBitmap(null);

        ledBitmaps = new Bitmap[16];

        // Lit LED.
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.vu_led_cyan);

        // Entries 0 to 3 share one scaled cyan bitmap, so LEDs 0 to 15 are plain cyan.
        ledBitmaps[0] = Bitmap.createScaledBitmap(b, ledWidth, ledHeight, false);
        ledBitmaps[1] = ledBitmaps[0];
        ledBitmaps[2] = ledBitmaps[0];
        ledBitmaps[3] = ledBitmaps[0];

        // createScaledBitmap can return its source when the size already matches, so the decoded
        // bitmap is freed only when a separate copy was made.
        if (b != ledBitmaps[0])
            b.recycle();

        // Lit purple LED.
        Bitmap purpleSource = BitmapFactory.decodeResource(res, R.drawable.vu_led_purple);
        b = Bitmap.createScaledBitmap(purpleSource, ledWidth, ledHeight, false);

        if (purpleSource != b)
            purpleSource.recycle();

        // Create blended LED bitmaps from the lit LED & the lit purple LED.
        for (int i = 4; i < 16; i++)
            ledBitmaps[i] = blend(ledBitmaps[0], b, (i - 4) * 255 / 12);

        // The scaled purple LED was only input to blend, which draws into new bitmaps, so it can
        // be freed here; the loop's alpha (i - 4) * 255 / 12 runs 0 at i = 4, 127 at i = 10 and
        // 233 at i = 15.
        b.recycle();

        // Drawable for the border.
        border = ThemeDrawables.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
    }

    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean isPlaybackActive)
    {
        canvas.drawBitmap(isPlaybackActive ? backgroundOn : backgroundOff, 0, 0, ThemeDrawables.getPaint());

        if (isPlaybackActive)
        {
            drawLeds(canvas, levels.getLeftLevel(), ledTopY);
            drawLeds(canvas, levels.getRightLevel(), ledBottomY);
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

    /**
     * Makes an empty bitmap the size of a, draws a with opacity 255 - alpha / 2 and then b on top
     * with opacity alpha; for alpha 127 that is a at 192 and b at 127.
     */
    private Bitmap blend(Bitmap a, Bitmap b, int alpha)
    {
        Bitmap bitmap = Bitmap.createBitmap(a.getWidth(), a.getHeight(), a.getConfig());
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        paint.setAlpha(255 - alpha / 2);
        canvas.drawBitmap(a, 0, 0, paint);

        paint.setAlpha(alpha);
        canvas.drawBitmap(b, 0, 0, paint);

        return bitmap;
    }

    /**
     * Counts the LED slots from ledStartX to 95% of the width; width 600 at ratio 1 gives (523 *
     * 0.95) truncated to 496, divided by 16, which is 31.
     */
    private int ledCount()
    {
        return (int) ((width - ledStartX) * 0.95) / ledStep;
    }

    private void drawFrame(Resources res, Canvas canvas, int backgroundResId, int foregroundResId)
    {
        Bitmap b = BitmapFactory.decodeResource(res, backgroundResId);
        canvas.drawBitmap(b, null, new Rect(0, 0, width, height), null);
        b.recycle();

        Bitmap ledOffSource = BitmapFactory.decodeResource(res, R.drawable.vu_led_cyan_off);
        // The unlit LED is two pixels wider than a lit one and starts one pixel left of ledStartX,
        // so it reaches one pixel past each side of a lit LED.
        b = Bitmap.createScaledBitmap(ledOffSource, ledWidth + 2, ledHeight, false);

        if (ledOffSource != b)
            ledOffSource.recycle();

        int offset = ledStartX - 1;
        int ledCount = ledCount();

        // Matches the cap of 63 in drawLeds.
        if (ledCount > 63)
            ledCount = 63;

        for (int i = 0; i < ledCount; i++)
        {
            canvas.drawBitmap(b, offset, ledTopY, null);
            canvas.drawBitmap(b, offset, ledBottomY, null);
            offset += ledStep;
        }

        b.recycle();

        b = BitmapFactory.decodeResource(res, foregroundResId);
        canvas.drawBitmap(b, null, new Rect(0, 0, width, height), ThemeDrawables.getPaint());

        b.recycle();
    }

    private void drawLeds(Canvas canvas, int channelLevel, int top)
    {
        // Halve the level, subtract one and cap at 63 so that i / 4 stays within the 16 LED bitmaps.
        int count = Math.min((LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(channelLevel))) >> 1) - 1, 63);

        // Don't draw more LEDs than will fit.
        count = Math.min(count, ledCount());

        int startX = ledStartX;

        // A count of zero or less, which happens when the sanitized level is below 4, draws
        // nothing; a level of 64 gives 31 LEDs, and LEDs 28 to 30 use ledBitmaps[7].
        for (int i = 0; i < count; i++)
        {
            canvas.drawBitmap(ledBitmaps[i / 4], startX, top, null);

            startX += ledStep;
        }
    }

    /**
     * Frees the LED table and both backgrounds through ThemeDrawables and drops the border.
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
