/*
 * Renders two vertical LED bar meters, left and right, onto a view canvas. setup stores the
 * context, setDimensions fits two frames and a gap into the view and works out every LED position
 * and size, and prepare then builds the scaled LED bitmaps and two prebuilt backgrounds, so the
 * calls must come in that order before draw. Each draw blits the on or off background into both
 * frames, overlays faded LED columns for the live left and right levels when on, and ends with a
 * theme border per frame. refresh frees the bitmaps, so prepare must run again before the next
 * draw.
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

public class BarVuMeter implements MeterRenderer {

	private int meterWidth;
	private int meterHeight;
	/**
	 * Reused by drawFadedLedColumn, which resets its alpha before every LED, so no alpha carries
	 * over between LEDs or frames.
	 */
	private Paint paint = new Paint();
	
	private VuMeterType type;
	private Context context;
	
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap[] ledBitmaps;
	private Drawable border;
	
	/**
	 * Slots in ledBitmaps; prepare fills each one and drawing picks the on or off slot by state.
	 */
	public final byte bitmapCount = 4;
	public final byte greenOnIndex = 0;
	public final byte greenOffIndex = 1;
	public final byte redOnIndex = 2;
	public final byte redOffIndex = 3;
	
	/**
	 * Design pixels of the frame artwork; setDimensions multiplies each by one scale so the meter
	 * keeps the artwork's proportions.
	 */
	public final int designWidth = 162;
	public final int designHeight = 658;
	public final int designMargin = 16;
	public final int designGreenWidth = 82;
	public final int designGreenHeight = 46;
	public final int designRedWidth = 82;
	public final int designRedHeight = 52;
	public final int designLedInset = 42;
	public final int designLedBottom = 82;
	public final int designBarHeight = 58;
	public final int designLedSpacing = 20;
	public final int designLedStep = 30;
	
	/**
	 * View-pixel layout from setDimensions; the LED x and bottom y already include the frame
	 * offsets.
	 */
	private int frameWidth;
	private int frameHeight;
	private int leftX;
	private int leftY;
	private int rightX;
	private int rightY;
	private int margin;
	private int leftLedX;
	private int rightLedX;
	private int ledBottomY;
	private int ledSpan;
	private int greenWidth, greenHeight;
	private int redWidth, redHeight;
	private int ledStep;
	private int ledSpacing;
	
	public BarVuMeter(){}
	
	/**
	 * Maps a partial step to an 8-bit alpha: with max 4 each step is worth 64, so segments 1, 2
	 * and 3 give 127, 191 and 255. max must be nonzero.
	 */
	private int encodeAlpha(int segment, int max)
	{
		return (((segment + 1) * (256 / max) - 1) & 0xff);
	}
	
	/**
	 * Builds one background at the canvas origin: artwork stretched to frame size, a column of off
	 * LEDs, then the themed foreground over both.
	 */
	private void drawBackground(Resources res, Canvas canvas, int bgResId, int ledResId)
	{
		// All LEDs are off in the background
		
		Bitmap source = BitmapFactory.decodeResource(res, bgResId);
		Rect dest = new Rect(0, 0, frameWidth, frameHeight);
		canvas.drawBitmap(source, null, dest, null);
		source.recycle();

		drawLedColumn(canvas, Side.Left, false, 127);

		source = BitmapFactory.decodeResource(res, ledResId);
		canvas.drawBitmap(source, null, dest, ThemeDrawables.getPaint());
		source.recycle();
	}

	/**
	 * Draws unfaded LEDs bottom up: each of up to 10 green levels draws two LEDs, and levels 10 to
	 * 16 add one red each. With 12 levels that is 20 greens plus reds for i of 10, 11 and 12.
	 */
	private void drawLedColumn(Canvas canvas, Side side, boolean on, int level)
	{
		float levelf = LevelUtils.levelToFloat(level);
		float gain = LevelUtils.sanitize(levelf);
		int levels = LevelUtils.floatToLevel(gain);
		levels = levels / 8;
		
		int x;
		if (side == Side.Left)
			x = leftLedX;
		else
			x = rightLedX;
		
		int y = ledBottomY;
		
		// Off columns go into the frame-sized background bitmap, so they are moved from view to
		// frame coordinates.
		if (!on) {
			x -= leftX;
			y -= leftY;
		}
			
		// Pre-offsets y so the first decrement puts the lowest LED exactly on ledBottomY.
		y += ledSpacing;
		int maxGreens = Math.min(levels, 10);
		
		for (int i = 0; i < maxGreens; i++)
		{	
			y -= ledSpacing;
			canvas.drawBitmap(ledBitmaps[(on) ? greenOnIndex : greenOffIndex], x, y, null);
			y -= ledSpacing;
			canvas.drawBitmap(ledBitmaps[(on) ? greenOnIndex : greenOffIndex], x, y, null);
		}
		
		// Nudges the red run down by an eighth of the spacing before the first red step.
		y += ledSpacing / 8;
		
		int maxReds = Math.min(levels, 16);
		
		for (int i = 10; i <= maxReds; i++)
		{
			y -= ledStep;
			canvas.drawBitmap(ledBitmaps[(on) ? redOnIndex : redOffIndex], x, y, null);
		}
	}

	/**
	 * Counts in quarter-LED steps and fades the top lit LED. For 13 steps, leftover is 1 and
	 * levels is 4, so three green pairs draw opaque and the fourth pair at alpha 127.
	 */
	private void drawFadedLedColumn(Canvas canvas, Side side, boolean on, int level)
	{
		float levelf = LevelUtils.levelToFloat(level);
		float gain = LevelUtils.sanitize(levelf);
		byte steps = (byte) (LevelUtils.floatToLevel(gain) / 2);
		
		// Four steps per LED; a remainder lights the top LED partially
		int leftover = steps % 4;
		int levels = steps / 4 + ((leftover > 0) ? 1 : 0);

		int x, y;
		
		if (side == Side.Left)
			x = leftLedX;
		else
			x = rightLedX;
		
		y = ledBottomY;
		
		if (!on) {
			x -= leftX;
			y -= leftY;
		}
			
		y += ledSpacing;
		int maxGreens = Math.min(levels, 10);
	
		for (int i = 0; i < maxGreens; i++)
		{	
			// Only the topmost lit LED is faded, and only when the steps do not fill it.
			if ((i == levels - 1) && leftover > 0)
				paint.setAlpha(encodeAlpha(leftover, 4));
			else
				paint.setAlpha(0xff);
			
			y -= ledSpacing;
			canvas.drawBitmap(ledBitmaps[(on) ? greenOnIndex : greenOffIndex], x, y, paint);
			y -= ledSpacing;
			canvas.drawBitmap(ledBitmaps[(on) ? greenOnIndex : greenOffIndex], x, y, paint);
		}
		
		y += ledSpacing / 8;
		
		int maxReds = Math.min(levels, 16);
		
		// The bound is exclusive here, so with 12 levels reds draw for i of 10 and 11.
		for (int i = 10; i < maxReds; i++)
		{
			if ((i == levels - 1) && leftover > 0)
				paint.setAlpha(encodeAlpha(leftover, 4));
			else
				paint.setAlpha(0xff);
			
			y -= ledStep;
			canvas.drawBitmap(ledBitmaps[(on) ? redOnIndex : redOffIndex], x, y, paint);
		}
	}
	
	/**
	 * Frees every bitmap this meter holds and drops the border; prepare rebuilds them all.
	 */
	private void releaseBitmaps()
	{
		if (ledBitmaps != null) {
			for (int i = 0; i < ledBitmaps.length; i++) {
				ThemeDrawables.recycleBitmap(ledBitmaps[i]);
			}
			ledBitmaps = null;
		}
		ThemeDrawables.recycleBitmap(onBitmap);
		ThemeDrawables.recycleBitmap(offBitmap);
		border = null;
	}

    @Override
    public void prepare()
    {
		Resources res = context.getResources();
		// Releases the previous set first, so a repeated prepare replaces it rather than adding to
		// it.
		releaseBitmaps();

		// Scale each LED resource for the on and off states
		ledBitmaps = new Bitmap[bitmapCount];

		Bitmap b = BitmapFactory.decodeResource(res, R.drawable.vu_gxf66_v_green_on);
		ledBitmaps[greenOnIndex] = Bitmap.createScaledBitmap(b, greenWidth, greenHeight, false);
		// createScaledBitmap can return its source when the size already matches, so the decoded
		// bitmap is recycled only when it is a separate copy.
		if (b != ledBitmaps[greenOnIndex])
			b.recycle();

		b = BitmapFactory.decodeResource(res, R.drawable.vu_gxf66_v_green_off);
		ledBitmaps[greenOffIndex] = Bitmap.createScaledBitmap(b, greenWidth, greenHeight, false);
		if (b != ledBitmaps[greenOffIndex])
			b.recycle();
		
		b = BitmapFactory.decodeResource(res, R.drawable.vu_gxf66_red_on);
		ledBitmaps[redOnIndex] = Bitmap.createScaledBitmap(b, redWidth, redHeight, false);
		if (b != ledBitmaps[redOnIndex])
			b.recycle();

		b = BitmapFactory.decodeResource(res, R.drawable.vu_gxf66_red_off);
		ledBitmaps[redOffIndex] = Bitmap.createScaledBitmap(b, redWidth, redHeight, false);
		if (b != ledBitmaps[redOffIndex])
			b.recycle();
		
		// Draw shared background and LEDs
		onBitmap = Bitmap.createBitmap(meterWidth, meterHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(onBitmap);
		drawBackground(res, canvas, R.drawable.vu_led_v_background,
				R.drawable.vu_gxf66_v_foreground_on);
		// Detaches the canvas from the finished background.
		canvas.setBitmap(null);
	
		offBitmap = Bitmap.createBitmap(meterWidth, meterHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(offBitmap);
		drawBackground(res, canvas, R.drawable.vu_led_v_background,
				R.drawable.vu_gxf66_v_foreground_off);
		canvas.setBitmap(null);
		
		border = ThemeDrawables.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}

	@Override
	public void setDimensions(int width, int height, double scaleFactor)
	{
		this.meterWidth = width;
		this.meterHeight = height;
		
		// Height is fitted first, with 8 pixels of slack, and width follows the design ratio.
		frameHeight = this.meterHeight - 8;
		double scale = (double) frameHeight / designHeight;
		frameWidth = (int) (designWidth * scale);
		margin = (int) (designMargin * scale);
		
		// Shrink to fit when both meters exceed the available width
		if (frameWidth * 2 + margin > this.meterWidth) {
			frameWidth = (this.meterWidth - margin) / 2;
			scale = (double) frameWidth / designWidth;
			frameHeight = (int) (designHeight * scale);
		}
		
		// Reset after scale re-adjustments
		margin = (int) (designMargin * scale);
		int totalWidth = frameWidth * 2 + margin;
		leftX = (this.meterWidth - totalWidth) / 2;
		rightX = leftX + frameWidth + margin;
		leftY = rightY = (this.meterHeight - frameHeight) / 2;
		
		leftLedX = leftX + (int) (designLedInset * scale);
		rightLedX = rightX + (int) (designLedInset * scale);
		ledBottomY = leftY + frameHeight - (int) (designLedBottom * scale);
		
		greenWidth = (int) (designGreenWidth * scale);
		greenHeight = (int) (designGreenHeight * scale);
		redWidth = (int) (designRedWidth * scale);
		redHeight = (int) (designRedHeight * scale);
		ledSpan = (int) (designBarHeight * scale);
		ledSpacing = (int) (designLedSpacing * scale);
		ledStep = (int) (designLedStep * scale);
	}

	@Override
	public void setup(Context _context, VuMeterType _type)
	{
		this.context = _context;
		this.type = _type;
	}
	
	@Override
	public void draw(Canvas canvas, LevelProvider levels, boolean on)
	{
		// Draw left VU
		Bitmap meter = (on) ? onBitmap : offBitmap;
		canvas.drawBitmap(meter, leftX, leftY, null);
		
		// Draw right VU
		meter = (on) ? onBitmap : offBitmap;
		canvas.drawBitmap(meter, rightX, rightY, null);
	
		// Live LEDs go over the shared background only when on.
		if (on) {
			drawFadedLedColumn(canvas, Side.Left, true, levels.getLeftLevel());
			drawFadedLedColumn(canvas, Side.Right, true, levels.getRightLevel());
		}
		
		// The border goes last so it frames the LEDs as well as the background.
		border.setBounds(leftX, leftY, leftX + frameWidth, leftY + frameHeight);
		border.draw(canvas);
		
		border.setBounds(rightX, rightY, rightX + frameWidth, rightY + frameHeight);
		border.draw(canvas);
	}
	
	@Override
	public void refresh() {
		releaseBitmaps();
	}
}
