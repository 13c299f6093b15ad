/*
 * Draws two vertical LED level meters side by side, one per channel, each as a cached static layer
 * plus a column of lit LEDs drawn per frame. setDimensions derives every size and position from
 * the design constants, then prepare renders the on and off layers and 16 lit-LED bitmaps at those
 * sizes. draw blits the layer chosen by state at both meter origins, adds live columns when state
 * is true, and overlays a theme border.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.boombox;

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

public class BoomboxVuMeter implements MeterRenderer {
    private Context context;
    private VuMeterType VUType;
    private Bitmap[] leds;
    private Bitmap bmOn, bmOff;
    private Paint paint;
    private Drawable dBorder;

    /**
     * ledBottom is in view coordinates, so drawing into the meter-sized layers subtracts MeterTop
     * and MeterLeft.
     */
    private int width, height, gap, MeterWidth, MeterHeight, MeterTop, MeterLeft, MeterTopR, MeterLeftR;
    private int ledWidth, ledHeight, ledSpace, ledBottom, ledLeft, ledLeftR;

    public final int designWidth = 162, designHeight = 658, designGap = 16;
    public final int designLedWidth = 74, designLedHeight = 32;
    public final int designLedLeft = 45, designLedBottom = 90, designLedSpace = 18;


    public BoomboxVuMeter() {
        paint = new Paint();
    }

    /**
     * Draws a at opacity 255 - alpha/2 and then b at alpha, so raising alpha fades a as b comes
     * up.
     */
    private Bitmap BlendBitmaps(Bitmap a, Bitmap b, int alpha)
    {
        Bitmap output = Bitmap.createBitmap(a.getWidth(), a.getHeight(), a.getConfig());
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAlpha(255 - alpha / 2);
        canvas.drawBitmap(a, 0, 0, paint);
        paint.setAlpha(alpha);
        canvas.drawBitmap(b, 0, 0, paint);

        return output;
    }

    /**
     * Paints background, unlit LED slots and foreground into a meter-sized area at the canvas
     * origin.
     */
    private void DrawMeterLayers(Resources res, Canvas canvas, int bkRes, int frRes)
    {
        Bitmap bk = BitmapFactory.decodeResource(res, bkRes);
        canvas.drawBitmap(bk, null, new Rect(0, 0, MeterWidth, MeterHeight), null);
        bk.recycle();

        Bitmap bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_led_cyan_off_v);
        Bitmap led = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight + 2, false);
        if(bmTemp != led)
            bmTemp.recycle();

        // Each unlit strip sits one pixel higher and two pixels taller than a lit one, so it shows
        // one pixel beyond it above and below.
        int y = ledBottom - 1 - MeterTop;
        int stripCount = 0;
        int count = Math.min(31, ledCount());

        while(stripCount < count)
        {
            canvas.drawBitmap(led, ledLeft - MeterLeft, y, null);
            y -= ledSpace;
            stripCount++;
        }

        led.recycle();

        Bitmap fr = BitmapFactory.decodeResource(res, frRes);
        canvas.drawBitmap(fr, null, new Rect(0, 0, MeterWidth, MeterHeight), ThemeDrawables.getPaint());
        fr.recycle();
    }

    private void DrawLedColumn(Canvas canvas, int level, int cx)
    {
        int stripCount = 0;
        int count = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(level)));
        // Four level steps per strip, minus one: a converted level of 100 gives 24 strips unless
        // ledCount is lower, and anything below 4 gives none. The cap of 31 keeps stripCount / 2
        // inside the 16 entries of leds.
        count = Math.min((count >> 2) - 1, 31);
        count = Math.min(count, ledCount());

        int y = ledBottom;

        while(stripCount < count)
        {
            // Two strips share each colour, so strips 0 to 7 use the plain cyan at indices 0 to 3.
            canvas.drawBitmap(leds[stripCount / 2], cx, y, null);
            y -= ledSpace;
            stripCount++;
        }
    }

    @Override
    public void setup(Context context, final VuMeterType VUType) {
        this.context = context;
        this.VUType = VUType;
    }

    /**
     * At ratio 1.0 with MeterTop 4, ledBottom is 572 and ledSpace 18, giving 543 / 18 = 30 slots.
     */
    private int ledCount() {
        return (int) (ledBottom * 0.95) / ledSpace;
    }

    private void releaseBitmaps() {
        if (leds != null) {
            for (int i = 0; i < leds.length; i++) {
                ThemeDrawables.recycleBitmap(leds[i]);
            }
            leds = null;
        }

        ThemeDrawables.recycleBitmap(bmOn);
        ThemeDrawables.recycleBitmap(bmOff);
        dBorder = null;
    }

    /**
     * Needs setDimensions first, as every bitmap size comes from it.
     */
    @Override
    public void prepare() {
        final Resources res = context.getResources();

        releaseBitmaps();

        // Meter layers
        bmOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOn);
        DrawMeterLayers(res, canvas, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_on);
        canvas.setBitmap(null);

        bmOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmOff);
        DrawMeterLayers(res, canvas, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_off);
        canvas.setBitmap(null);

        leds = new Bitmap[16];
        Bitmap bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_led_cyan_v);
        leds[0] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        leds[1] = leds[0];
        leds[2] = leds[0];
        leds[3] = leds[0];

        if(bmTemp != leds[0])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_led_purple_v);
        Bitmap bmClip = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != bmClip)
            bmTemp.recycle();

        // Index 4 gets alpha 0, plain cyan; index 15 gets 233, leaving cyan at opacity 139 beneath
        // it.
        for(int i = 4; i < 16; i++)
        {
            int alpha = (i - 4) * 255 / 12; // Blend amount toward the clip colour
            leds[i] = BlendBitmaps(leds[0], bmClip, alpha);
        }
        bmClip.recycle();

        dBorder = ThemeDrawables.getThemeDrawable(this.context.getTheme(), R.attr.attrVUBorder);
    }

    /**
     * Sizes by height first: height 666 gives MeterHeight 658 and ratio 1.0, so meters 162 wide
     * with a gap of 16; in a view 400 wide they start at x 30 and 208.
     */
    @Override
    public void setDimensions(int width, int height, double scale) {
        this.width = width;
        this.height = height;

        MeterHeight = height - 8;
        double ratio = MeterHeight / (double)designHeight;
        MeterWidth = (int)(ratio * designWidth);
        gap = (int)(ratio * designGap);

        // Too wide, so width limits instead: at width 200, MeterWidth is 92, ratio about 0.568 and
        // MeterHeight 373.
        if((MeterWidth * 2) + gap > width)
        {
            MeterWidth = (width - gap) / 2;
            ratio = MeterWidth / (double)designWidth;
            MeterHeight = (int)(ratio * designHeight);
        }

        // Rescaled to the ratio finally used; in the narrow case the gap drops from 16 to 9.
        gap = (int)(ratio * designGap);

        int totalWidth = (MeterWidth * 2) + gap;
        MeterLeft = (width - totalWidth) / 2;
        MeterLeftR = MeterLeft + MeterWidth + gap;

        MeterTop = (height - MeterHeight) / 2;
        MeterTopR = MeterTop;


        ledLeft = MeterLeft + (int)(ratio * designLedLeft);
        ledLeftR = MeterLeftR + (int)(ratio * designLedLeft);
        ledBottom = MeterTop + MeterHeight - (int)(ratio * designLedBottom);
        ledWidth = (int)(ratio * designLedWidth);
        ledHeight = (int)(ratio * designLedHeight);
        ledSpace = (int)(ratio * designLedSpace);

    }


    /**
     * The border is drawn last so it sits over both the layer and the live LEDs.
     */
    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean state) {
        canvas.drawBitmap(state ? bmOn : bmOff, MeterLeft, MeterTop, null);
        canvas.drawBitmap(state ? bmOn : bmOff, MeterLeftR, MeterTopR, null);

        if(state)
        {
            DrawLedColumn(canvas, levels.getLeftLevel(), ledLeft);
            DrawLedColumn(canvas, levels.getRightLevel(), ledLeftR);
        }

        dBorder.setBounds(MeterLeft, MeterTop, MeterLeft + MeterWidth, MeterTop + MeterHeight);
        dBorder.draw(canvas);
        dBorder.setBounds(MeterLeftR, MeterTopR, MeterLeftR + MeterWidth, MeterTopR + MeterHeight);
        dBorder.draw(canvas);
    }

    /**
     * Frees the cached bitmaps and border, so prepare must run again before draw.
     */
    @Override
    public void refresh() {
        releaseBitmaps();
    }
}
