/*
 * Draws two vertical LED level meters for the left and right channels, each a column of up to ten
 * normal LEDs topped by wider over-level LEDs that stick out toward the outside edge. setup must
 * come before setDimensions, which reads display density from the context, and setDimensions
 * before prepare, which builds six LED bitmaps and four cached layers, on and off for each side,
 * with every unlit LED baked in. draw blits the layers, lays lit LEDs over them through the same
 * DrawLeds routine when state is true, and then overlays a theme border on each meter.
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
import com.syterel.compactcassetteplayer_alax1972.Playback.Side;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class CtfVuMeter implements MeterRenderer {
    private Context context;
    private VuMeterType VUType;
    private Bitmap[] leds;
    private Bitmap offLeft, offRight, onLeft, onRight;
    private Paint paint;
    private Drawable dBorder;

    private int width, height, gap, MeterWidth, MeterHeight, MeterTop, MeterLeft, MeterTopR, MeterLeftR;
    /**
     * ledLeftX, ledRightX and ledBottom are view coordinates; DrawLeds shifts them to
     * meter-relative ones when painting the off layers.
     */
    private int ledWidth, ledHeight, ledStep, ledBottom, ledLeftX, ledRightX;
    private int overWidth, overHeight, overStep;

    public final byte bitmapCount = 6; // Number of LED bitmaps
    /**
     * Index roles in leds: the rotated over bitmaps are the 180-degree copies used on the left
     * meter.
     */
    public final byte normalOnIndex = 0,
            normalOffIndex = 1,
            rotatedOverOnIndex = 2,
            rotatedOverOffIndex = 3,
            overOnIndex = 4,
            overOffIndex = 5;

    public final int designWidth = 162, designHeight = 658, designGap = 16;
    /**
     * designLedHeight equals designLedWidth, so the normal LEDs are square.
     */
    public final int designLedLeft = 48,
            designLedBottom = 90,
            designLedWidth = 64,
            designLedHeight = designLedWidth,
            designLedStep = 35,
            designOverWidth = 84,
            designOverHeight = 64,
            designOverStep = 35;

    public CtfVuMeter() {
        paint = new Paint();
    }

    /**
     * Draws LEDs upward from ledBottom for one side; with state false it uses the unlit bitmaps
     * and meter-relative coordinates for baking into a layer, with state true the lit ones in view
     * coordinates.
     */
    private void DrawLeds(Canvas canvas, Side side, boolean state, int level) {
        int count = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(level)));
        // Eight level steps per LED: a converted level of 100 gives 12, drawn as 10 normal and 2
        // over LEDs.
        count /= 8;

        // On the left, normal LEDs are inset by half the width difference from ledLeftX so the
        // wider over LEDs can overhang left; the right side starts at ledRightX and its over LEDs
        // overhang right.
        int cx = (overWidth - ledWidth) / 2;
        cx = side == Side.Left ? cx + ledLeftX : ledRightX;

        int stripCount = 0;
        int y = ledBottom;

        // The off layers are drawn into meter-sized bitmaps, so use meter-relative coordinates
        if(!state)
        {
            cx -= side == Side.Left ? MeterLeft : MeterLeftR;
            y -= MeterTop;
        }

        int normalCount = Math.min(count, 10);

        while(stripCount < normalCount)
        {
            // y moves up before each draw, so the lowest LED's top is one step above ledBottom.
            y -= ledStep;
            canvas.drawBitmap(leds[state ? normalOnIndex : normalOffIndex], cx, y, null);
            stripCount++;
        }

        int overCount = Math.min(count, 16);

        while(stripCount < overCount)
        {
            y -= overStep;
            // At ratio 1.0, with ledWidth 64 and overWidth 84, normal LEDs span ledLeftX + 10 to +
            // 74 and the left over LED spans ledLeftX - 9 to + 75, ending one pixel past the
            // normal column's right edge.
            if(side == Side.Left)
                canvas.drawBitmap(leds[state ? rotatedOverOnIndex : rotatedOverOffIndex], cx - (overWidth - ledWidth) + 1, y, null); // Left
            else
                canvas.drawBitmap(leds[state ? overOnIndex : overOffIndex], cx, y, null); // Right

            stripCount++;
        }
    }

    /**
     * Builds one cached meter layer at the canvas origin: background, the unlit LED column for
     * that side, then foreground.
     */
    private void DrawLayer(Resources res, Canvas canvas, int bkRes, int frRes, Side side)
    {
        Bitmap bk = BitmapFactory.decodeResource(res, bkRes);
        canvas.drawBitmap(bk, null, new Rect(0, 0, MeterWidth, MeterHeight), null);
        bk.recycle();

        // A fixed level of 127 with state false bakes the unlit LEDs; the loops never exceed 16
        // slots.
        DrawLeds(canvas, side, false, 127);

        Bitmap fr = BitmapFactory.decodeResource(res, frRes);
        canvas.drawBitmap(fr, null, new Rect(0, 0, MeterWidth, MeterHeight), ThemeDrawables.getPaint());
        fr.recycle();
    }

    @Override
    public void setup(Context context, final VuMeterType VUType) {
        this.context = context;
        this.VUType = VUType;
    }

    private void releaseBitmaps() {
        if (leds != null) {
            for (int i = 0; i < leds.length; i++) {
                ThemeDrawables.recycleBitmap(leds[i]);
            }
            leds = null;
        }

        ThemeDrawables.recycleBitmap(onLeft);
        ThemeDrawables.recycleBitmap(onRight);
        ThemeDrawables.recycleBitmap(offLeft);
        ThemeDrawables.recycleBitmap(offRight);
        dBorder = null;
    }

    /**
     * Sizes come from setDimensions, so it must have run; the over bitmaps must exist before
     * rotation and all LED bitmaps before the layers, since DrawLayer draws with them.
     */
    @Override
    public void prepare() {
        final Resources res = context.getResources();

        releaseBitmaps();

        leds = new Bitmap[bitmapCount];

        Bitmap bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_on);
        leds[normalOnIndex] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != leds[normalOnIndex])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_off);
        leds[normalOffIndex] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != leds[normalOffIndex])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_v_led_over_on);
        leds[overOnIndex] = Bitmap.createScaledBitmap(bmTemp, overWidth, overHeight, false);
        if(bmTemp != leds[overOnIndex])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_v_led_over_off);
        leds[overOffIndex] = Bitmap.createScaledBitmap(bmTemp, overWidth, overHeight, false);
        if(bmTemp != leds[overOffIndex])
            bmTemp.recycle();

        // Left-side over LEDs use these flipped copies so they mirror the right side's.
        leds[rotatedOverOnIndex] = ThemeDrawables.rotateBitmap(leds[overOnIndex], 180);
        leds[rotatedOverOffIndex] = ThemeDrawables.rotateBitmap(leds[overOffIndex], 180);


        onLeft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onLeft);
        DrawLayer(res, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Left);
        canvas.setBitmap(null);

        onRight = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(onRight);
        DrawLayer(res, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Right);
        canvas.setBitmap(null);

        offLeft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offLeft);
        DrawLayer(res, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Left);
        canvas.setBitmap(null);

        offRight = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offRight);
        DrawLayer(res, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Right);
        canvas.setBitmap(null);

        dBorder = ThemeDrawables.getThemeDrawable(this.context.getTheme(), R.attr.attrVUBorder);


    }

    /**
     * Height 666 gives ratio 1.0, meters 162 wide, gap 16 and MeterTop 4. It reads context, so
     * setup must have been called first.
     */
    @Override
    public void setDimensions(int width, int height, double scale) {
        this.width = width;
        this.height = height;

        MeterHeight = height - 8;
        double ratio = MeterHeight / (double)designHeight;
        MeterWidth = (int)(ratio * designWidth);
        gap = (int)(ratio * designGap);

        if((MeterWidth * 2) + gap > width)
        {
            MeterWidth = (width - gap) / 2;
            ratio = MeterWidth / (double)designWidth;
            MeterHeight = (int)(ratio * designHeight);
        }

        gap = (int)(ratio * designGap);

        int totalWidth = (MeterWidth * 2) + gap;
        MeterLeft = (width - totalWidth) / 2;
        MeterLeftR = MeterLeft + MeterWidth + gap;

        MeterTop = (height - MeterHeight) / 2;
        MeterTopR = MeterTop;


        ledLeftX = MeterLeft + (int)(ratio * designLedLeft);
        ledRightX = MeterLeftR + (int)(ratio * designLedLeft);
        ledBottom = MeterTop + MeterHeight - (int)(ratio * designLedBottom);
        ledWidth = (int)(ratio * designLedWidth);
        ledHeight = (int)(ratio * designLedHeight);
        ledStep = (int)(ratio * designLedStep);
        overWidth = (int)(ratio * designOverWidth);
        overHeight = (int)(ratio * designOverHeight);
        overStep = (int)(ratio * designOverStep);

        // Correct meter steps on low-density screens
        if(context.getResources().getDisplayMetrics().density <= 1.5) {
            // At ratio 1.0 this turns steps of 35 into 36.
            ledStep++;
            overStep++;
        }
    }


    /**
     * Each side has its own layer because the baked unlit LEDs differ in placement; the border
     * comes last over both.
     */
    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean state) {
        canvas.drawBitmap(state ? onLeft : offLeft, MeterLeft, MeterTop, null);
        canvas.drawBitmap(state ? onRight : offRight, MeterLeftR, MeterTopR, null);

        if(state)
        {
            DrawLeds(canvas, Side.Left, true, levels.getLeftLevel());
            DrawLeds(canvas, Side.Right, true, levels.getRightLevel());
        }


        dBorder.setBounds(MeterLeft, MeterTop, MeterLeft + MeterWidth, MeterTop + MeterHeight);
        dBorder.draw(canvas);
        dBorder.setBounds(MeterLeftR, MeterTopR, MeterLeftR + MeterWidth, MeterTopR + MeterHeight);
        dBorder.draw(canvas);
    }

    /**
     * Frees all cached bitmaps and the border; prepare must run again before draw.
     */
    @Override
    public void refresh() {
        releaseBitmaps();
    }
}
