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
    private Context c;
    private VuMeterType VUType;
    private Bitmap[] leds;
    private Bitmap offLeft, offRight, onLeft, onRight;
    private Paint p;
    private Drawable dBorder;

    private int W, H, gap, MeterWidth, MeterHeight, MeterTop, MeterLeft, MeterTopR, MeterLeftR;
    private int ledWidth, ledHeight, ledStep, ledBottom, ledLeftX, ledRightX;
    private int overWidth, overHeight, overStep;

    public final byte LLed = 6; // Number of LED bitmaps
    public final byte L0 = 0,
            L1 = 1,
            R0 = 2,
            R1 = 3,
            RO = 4,
            LO = 5;

    public final int W0 = 162, H0 = 658, G0 = 16;
    public final int L0S = 48,
            L0T = 90,
            L0W = 64,
            L0H = L0W,
            PW = 35,
            RLW = 84,
            RLH = 64,
            RLP = 35;

    public CtfVuMeter() {
        p = new Paint();
    }

    private void DrawLeds(Canvas c, Side side, boolean state, int level) {
        int count = LevelUtils.floatToLevel(LevelUtils.sanitize(LevelUtils.levelToFloat(level)));
        count /= 8;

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
            y -= ledStep;
            c.drawBitmap(leds[state ? L0 : L1], cx, y, null);
            stripCount++;
        }

        int overCount = Math.min(count, 16);

        while(stripCount < overCount)
        {
            y -= overStep;
            if(side == Side.Left)
                c.drawBitmap(leds[state ? R0 : R1], cx - (overWidth - ledWidth) + 1, y, null); // Left
            else
                c.drawBitmap(leds[state ? RO : RO + 1], cx, y, null); // Right

            stripCount++;
        }
    }

    private void DrawLayer(Resources r, Canvas c, int bkRes, int frRes, Side side)
    {
        Bitmap bk = BitmapFactory.decodeResource(r, bkRes);
        c.drawBitmap(bk, null, new Rect(0, 0, MeterWidth, MeterHeight), null);
        bk.recycle();

        DrawLeds(c, side, false, 127);

        Bitmap fr = BitmapFactory.decodeResource(r, frRes);
        c.drawBitmap(fr, null, new Rect(0, 0, MeterWidth, MeterHeight), ThemeDrawables.getPaint());
        fr.recycle();
    }

    @Override
    public void setup(Context context, final VuMeterType VUType) {
        this.c = context;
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

    @Override
    public void prepare() {
        final Resources r = c.getResources();

        releaseBitmaps();

        leds = new Bitmap[6];

        Bitmap bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_ctf600_led_normal_on);
        leds[L0] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != leds[L0])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_ctf600_led_normal_off);
        leds[L1] = Bitmap.createScaledBitmap(bmTemp, ledWidth, ledHeight, false);
        if(bmTemp != leds[L1])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_ctf600_v_led_over_on);
        leds[RO] = Bitmap.createScaledBitmap(bmTemp, overWidth, overHeight, false);
        if(bmTemp != leds[RO])
            bmTemp.recycle();

        bmTemp = BitmapFactory.decodeResource(r, R.drawable.vu_ctf600_v_led_over_off);
        leds[LO] = Bitmap.createScaledBitmap(bmTemp, overWidth, overHeight, false);
        if(bmTemp != leds[LO])
            bmTemp.recycle();

        leds[L0 + 2] = ThemeDrawables.rotateBitmap(leds[RO], 180);
        leds[L0 + 3] = ThemeDrawables.rotateBitmap(leds[RO + 1], 180);


        onLeft = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(onLeft);
        DrawLayer(r, c, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Left);
        c.setBitmap(null);

        onRight = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        c = new Canvas(onRight);
        DrawLayer(r, c, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Right);
        c.setBitmap(null);

        offLeft = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        c = new Canvas(offLeft);
        DrawLayer(r, c, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Left);
        c.setBitmap(null);

        offRight = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        c = new Canvas(offRight);
        DrawLayer(r, c, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Right);
        c.setBitmap(null);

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


        ledLeftX = MeterLeft + (int)(ratio * L0S);
        ledRightX = MeterLeftR + (int)(ratio * L0S);
        ledBottom = MeterTop + MeterHeight - (int)(ratio * L0T);
        ledWidth = (int)(ratio * L0W);
        ledHeight = (int)(ratio * L0H);
        ledStep = (int)(ratio * PW);
        overWidth = (int)(ratio * RLW);
        overHeight = (int)(ratio * RLH);
        overStep = (int)(ratio * RLP);

        // Correct meter steps on low-density screens
        if(c.getResources().getDisplayMetrics().density <= 1.5) {
            ledStep++;
            overStep++;
        }
    }


    @Override
    public void draw(Canvas c, LevelProvider levels, boolean state) {
        c.drawBitmap(state ? onLeft : offLeft, MeterLeft, MeterTop, null);
        c.drawBitmap(state ? onRight : offRight, MeterLeftR, MeterTopR, null);

        if(state)
        {
            DrawLeds(c, Side.Left, true, levels.getLeftLevel());
            DrawLeds(c, Side.Right, true, levels.getRightLevel());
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
