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
    private Context c;
    private VuMeterType VUType;
    private Bitmap[] leds;
    private Bitmap bmOn, bmOff;
    private Paint p;
    private Drawable dBorder;

    private int W, H, gap, MeterWidth, MeterHeight, MeterTop, MeterLeft, MeterTopR, MeterLeftR;
    private int ledWidth, ledHeight, ledSpace, ledBottom, ledLeft, ledLeftR;

    public final int W0 = 162, H0 = 658, G0 = 16;
    public final int L0W = 74, L0H = 32;
    public final int L0L = 45, L0T = 90, L0S = 18;


    public BoomboxVuMeter() {
        p = new Paint();
    }

    private Bitmap BlendBitmaps(Bitmap a, Bitmap b, int o)
    {
        Bitmap output = Bitmap.createBitmap(a.getWidth(), a.getHeight(), a.getConfig());
        Canvas c = new Canvas(output);

        int la = 255 - o / 2;

        Paint p = new Paint();
        p.setAlpha(la);
        c.drawBitmap(a, 0, 0, p);
        p.setAlpha(o);
        c.drawBitmap(b, 0, 0, p);

        return output;
    }

    private void DrawMeterLayers(Resources r, Canvas c, int bkRes, int frRes)
    {
        Bitmap bk = BitmapFactory.decodeResource(r, bkRes);
        c.drawBitmap(bk, null, new Rect(0, 0, MeterWidth, MeterHeight), null);
        bk.recycle();

        Bitmap bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_led_cyan_off_v);
        Bitmap led = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight + 2, false);
        if(bmTemp != led)
            bmTemp.recycle();

        int y = ledBottom - 1 - MeterTop;
        int stripCount = 0;
        int count = Math.min(31, ledCount());

        while(stripCount < count)
        {
            c.drawBitmap(led, ledLeft - MeterLeft, y, null);
            y -= ledSpace;
            stripCount++;
        }

        led.recycle();

        Bitmap fr = BitmapFactory.decodeResource(r, frRes);
        c.drawBitmap(fr, null, new Rect(0, 0, MeterWidth, MeterHeight), ThemeDrawables.getPaint());
        fr.recycle();
    }

    private void DrawLedColumn(Canvas c, int level, int cx)
    {
        int stripCount = 0;
        int count = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(level)));
        count = Math.min((count >> 2) - 1, 31);
        count = Math.min(count, ledCount());

        int y = ledBottom;

        while(stripCount < count)
        {
            c.drawBitmap(leds[stripCount / 2], cx, y, null);
            y -= ledSpace;
            stripCount++;
        }
    }

    @Override
    public void setup(Context context, final VuMeterType VUType) {
        this.c = context;
        this.VUType = VUType;
    }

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

    @Override
    public void prepare() {
        final Resources r = c.getResources();

        releaseBitmaps();

        // Meter layers
        bmOn = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmOn);
        DrawMeterLayers(r, c, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_on);
        c.setBitmap(null);

        bmOff = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        c = new Canvas(bmOff);
        DrawMeterLayers(r, c, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_off);
        c.setBitmap(null);

        leds = new Bitmap[16];
        Bitmap bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_led_cyan_v);
        leds[0] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        leds[1] = leds[0];
        leds[2] = leds[0];
        leds[3] = leds[0];

        if(bmTemp != leds[0])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_led_purple_v);
        Bitmap bmClip = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != bmClip)
            bmTemp.recycle();

        for(int i = 4; i < 16; i++)
        {
            int o = (i - 4) * 255 / 12; // Blend amount toward the clip colour
            leds[i] = BlendBitmaps(leds[0], bmClip, o);
        }
        bmClip.recycle();

        dBorder = ThemeDrawables.getThemeDrawable(this.c.getTheme(), R.attr.attrVUBorder);
    }

    @Override
    public void setDimensions(int width, int height, double density) {
        W = width;
        H = height;

        MeterHeight = H - 8;
        double ratio = MeterHeight / (double)H0;
        MeterWidth = (int)(ratio * W0);
        gap = (int)(ratio * G0);

        if((MeterWidth * 2) + gap > W)
        {
            MeterWidth = (W - gap) / 2;
            ratio = MeterWidth / (double)W0;
            MeterHeight = (int)(ratio * H0);
        }

        gap = (int)(ratio * G0);

        int W_ = (MeterWidth * 2) + gap;
        MeterLeft = (W - W_) / 2;
        MeterLeftR = MeterLeft + MeterWidth + gap;

        MeterTop = (H - MeterHeight) / 2;
        MeterTopR = MeterTop;


        ledLeft = MeterLeft + (int)(ratio * L0L);
        ledLeftR = MeterLeftR + (int)(ratio * L0L);
        ledBottom = MeterTop + MeterHeight - (int)(ratio * L0T);
        ledWidth = (int)(ratio * L0W);
        ledHeight = (int)(ratio * L0H);
        ledSpace = (int)(ratio * L0S);

    }


    @Override
    public void draw(Canvas c, LevelProvider levels, boolean state) {
        c.drawBitmap(state ? bmOn : bmOff, MeterLeft, MeterTop, null);
        c.drawBitmap(state ? bmOn : bmOff, MeterLeftR, MeterTopR, null);

        if(state)
        {
            DrawLedColumn(c, levels.getLeftLevel(), ledLeft);
            DrawLedColumn(c, levels.getRightLevel(), ledLeftR);
        }

        dBorder.setBounds(MeterLeft, MeterTop, MeterLeft + MeterWidth, MeterTop + MeterHeight);
        dBorder.draw(c);
        dBorder.setBounds(MeterLeftR, MeterTopR, MeterLeftR + MeterWidth, MeterTopR + MeterHeight);
        dBorder.draw(c);
    }

    @Override
    public void refresh() {
        releaseBitmaps();
    }
}
