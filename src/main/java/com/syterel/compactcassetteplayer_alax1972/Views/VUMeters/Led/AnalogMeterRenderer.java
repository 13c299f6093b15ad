/*
 * Draws two analog VU meters side by side on a canvas, one needle per channel, with clip lamps and
 * a CLIP label between them and a border over each meter. The caller first passes the context and
 * meter type to setup and the view size and scale ratio to setDimensions, then calls prepare.
 * prepare loads the type's on and off background bitmaps, the needle stroke width and the themed
 * lamp and border drawables, and measures where the label goes. draw then reads both channel
 * levels from a LevelProvider each frame. refresh releases the loaded images, so prepare has to
 * run again before the next draw.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.Led;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelProvider;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.LevelUtils;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;

/**
 * Analog meter drawer, supports multiple types.
 */

public class AnalogMeterRenderer
        implements MeterRenderer {
    /**
     * Base sizes are multiplied by the ratio given to setDimensions; with ratio 1.0 each meter
     * background is 450 wide, and its needle pivot sits at x 225, half that width, and y 300.
     */
    private final int BG_WIDTH_BASE = 450;
    private final int PIVOT_X_BASE = 225;
    private final int PIVOT_Y_BASE = 300;
    private final int LAMP_SIZE_BASE = 78;
    private final int SPACING_BASE = 90;
    private int width;
    private int bgWidth;

    private int height;
    private int pivotX;
    private int pivotY;
    private int lampSize;
    private int textX;
    private int textY;
    private Context context;
    private VuMeterType type;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Drawable onLamp;
    private Drawable offLamp;
    private Drawable border;
    private Paint needlePaint;
    private Paint textPaint;

    /**
     * A channel level at or above 100 lights that channel's clip lamp in drawLamp.
     */
    private final byte clipThreshold = 100;
    private final String clipLabel = "CLIP";

    /**
     * Converts a size in base units to pixels using a stepped factor picked by display density,
     * not the density itself; density 2.0 falls in the xhdpi step with factor 3.0, so scale(1.5f)
     * is 4.5, truncated to 4.
     */
    private int scale(float num) {
        float displayDensity =
                App.getInstance().getResources().getDisplayMetrics().density;

        float scale;

        if (displayDensity <= 0.75)
            scale = 1.0f;     // ldpi
        else if (displayDensity <= 1.0f)
            scale = 1.5f;     // mdpi
        else if (displayDensity <= 1.5)
            scale = 2.0f;   // hdpi
        else if (displayDensity <= 2.0f)
            scale = 3.0f;     // xhdpi
        else if (displayDensity <= 3.0f)
            scale = 4.0f;     // xxhdpi
        else
            scale = 5.0f;     // xxxhdpi

        return (int) (scale * num);
    }

    private void drawNeedle(Canvas canvas, int value, int xOffset) {
        // The level ratio is spread over 90 degrees centered on zero: a ratio of 0 gives -45
        // degrees, 0.5 gives 0 and 1 gives +45.
        float ratio = LevelUtils.levelToFloat(value);

        // map to degrees
        ratio = LevelUtils.sanitize(ratio);
        ratio *= 90.0f;
        ratio -= 45.0f;

        // Subtracting a quarter turn makes 0 degrees point straight up: at -90 degrees cos is 0
        // and sin is -1, and canvas y grows downward, so the needle end lies above the pivot.
        double rad = Math.toRadians(ratio) - (Math.PI / 2);
        int length = (int) (height * 1.2);

        double endXCoord = pivotX + length * Math.cos(rad);
        double endYCoord = pivotY + length * Math.sin(rad);

        // xOffset shifts both ends, so the same pivot geometry serves the right meter, drawn at
        // width - bgWidth.
        canvas.drawLine(
                pivotX + xOffset,
                pivotY,
                (int) endXCoord + xOffset,
                (int) endYCoord,
                needlePaint
        );
    }

    /**
     * Both drawables get the same bounds, so the lit and unlit lamps fill the same lampSize square
     * at (x, y).
     */
    private void drawLamp(Canvas canvas, int x, int y, byte level) {
        if (level >= clipThreshold) {
            onLamp.setBounds(x, y, x + lampSize, y + lampSize);
            onLamp.draw(canvas);
        } else {
            offLamp.setBounds(x, y, x + lampSize, y + lampSize);
            offLamp.draw(canvas);
        }
    }

    /**
     * Stacks both lamps at the horizontal center, the left one centered at one fifth of the height
     * and the right one at four fifths plus 2 px; with height 300 and lampSize 78 the left lamp's
     * top is 60 - 39 = 21. The label goes between them at the spot prepare computed.
     */
    private void drawIndicators(Canvas canvas, LevelProvider provider) {
        int x = (width / 2) - (lampSize / 2); // center
        int spacing = height / 5;

        int y = (spacing) - (lampSize / 2);
        drawLamp(canvas, x, y, provider.getLeftLevel());

        x = (width / 2) - (lampSize / 2);
        y = (spacing * 4) - (lampSize / 2) + 2;

        drawLamp(canvas, x, y, provider.getRightLevel());
        canvas.drawText(clipLabel, textX, textY, textPaint);
    }

    /**
     * Clears the lamp and border drawables that draw uses, so prepare must run again after this
     * before any draw.
     */
    private void releaseResources() {
        ThemeDrawables.recycleBitmap(onBitmap);
        ThemeDrawables.recycleBitmap(offBitmap);

        onLamp = null;
        offLamp = null;
        border = null;
    }

    /**
     * Relies on setup and setDimensions having run first, since it reads context, type, bgWidth,
     * width and height.
     */
    @Override
    public void prepare() {
        Resources res = context.getResources();

        // create paint instance
        needlePaint = new Paint();
        needlePaint.setAntiAlias(true);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.clip_font_size));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(ThemeColors.colorFontDescription);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);

        // release old resources
        releaseResources();

        // Each type loads its own off and on backgrounds decoded to bgWidth by height, so draw can
        // place them unscaled, and sets its own needle stroke width in scaled pixels.
        if (type == VuMeterType.AnalogWhite) {
            // load image file
            offBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_aw_background_off, bgWidth, height);

            onBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_aw_background_on, bgWidth, height);

            needlePaint.setStrokeWidth(scale(1));
        } else if (type == VuMeterType.AnalogDark) {
            // load image file
            offBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_ad_background_off, bgWidth, height);

            onBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_ad_background_on, bgWidth, height);

            needlePaint.setStrokeWidth(scale(1.5F));
        } else if (type == VuMeterType.AnalogBlue) {
            // load image file
            offBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_5020_background_off, bgWidth, height);

            onBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_5020_background_on, bgWidth, height);

            needlePaint.setStrokeWidth(scale(1.25F));
        } else if (type == VuMeterType.AnalogM508) {
            // load image file
            offBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_m508_background_off, bgWidth, height);

            onBitmap =
                    ThemeDrawables.decodeScaledResource(
                            res, R.drawable.vu_m508_background_on, bgWidth, height);

            needlePaint.setStrokeWidth(scale(1.1F));
        }

        // Lamp and border drawables come from the current theme's attributes in this array's index
        // order; the TypedArray is recycled once all three are read.
        TypedArray ta =
                context.getTheme().obtainStyledAttributes(
                        new int[]{
                                R.attr.attrVUClipOff,
                                R.attr.attrVUClipOn,
                                R.attr.attrVUBorder
                        });
        offLamp = ta.getDrawable(0);
        onLamp = ta.getDrawable(1);
        border = ta.getDrawable(2);
        ta.recycle();

        Rect bounds = new Rect();
        textPaint.getTextBounds(clipLabel, 0, clipLabel.length(), bounds);

        // horizontal center
        textX = (width / 2) - (bounds.width() / 2);

        // vertical center
        textY = height / 2;
        // drawText treats y as the baseline, so moving it down by the text height divided by 2.4
        // roughly centers the label; a 24 px tall label moves it down 10 px.
        textY += (int) ((bounds.height() / 2.4));
    }

    @Override
    public void setDimensions(int width, int height, double ratio) {
        // width and height cover the whole view, while the per-meter sizes come from the base
        // constants, so ratio 0.5 gives a 225 wide background and a 39 px lamp.
        this.bgWidth = (int) (BG_WIDTH_BASE * ratio);
        this.width = width;
        this.height = height;
        this.pivotX = (int) (PIVOT_X_BASE * ratio);
        this.pivotY = (int) (PIVOT_Y_BASE * ratio);
        this.lampSize = (int) (LAMP_SIZE_BASE * ratio);
    }

    @Override
    public void setup(Context context, VuMeterType type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, LevelProvider provider, boolean on) {
        int color;

        // Needle color depends on lamp state and type: off gives dark gray for AnalogWhite,
        // bordeaux for AnalogM508 and cream otherwise; on gives black, red or white in that same
        // order.
        if (!on) {
            color = type == VuMeterType.AnalogWhite
                    ? R.color.darkGray
                    : type == VuMeterType.AnalogM508
                    ? R.color.bordeaux
                    : R.color.creamLight;

            needlePaint.setColor(context.getResources().getColor(color));
            canvas.drawBitmap(offBitmap, 0.0f, 0.0f, null);
            // The second copy is right-aligned to end at the view's right edge, leaving the middle
            // gap for the clip lamps and label.
            canvas.drawBitmap(offBitmap, width - bgWidth, 0.0f, null);
        } else {
            color = type == VuMeterType.AnalogWhite
                    ? R.color.black
                    : type == VuMeterType.AnalogM508
                    ? R.color.red
                    : R.color.white;

            needlePaint.setColor(context.getResources().getColor(color));
            canvas.drawBitmap(onBitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(onBitmap, width - bgWidth, 0.0f, null);
        }

        // draw left
        drawNeedle(canvas, provider.getLeftLevel(), 0);

        // draw right
        drawNeedle(canvas, provider.getRightLevel(), width - bgWidth);

        drawIndicators(canvas, provider);

        // The border is drawn last so it lies over each meter's background and needle.
        border.setBounds(0, 0, bgWidth, height);
        border.draw(canvas);
        border.setBounds(width - bgWidth, 0, width, height);
        border.draw(canvas);
    }

    @Override
    public void refresh() {
        releaseResources();
    }
}
