/*
 * Renders two vertical dot-matrix meters, each level shown as a 4 by 3 grid of point bitmaps.
 * setup stores the context, setDimensions scales the design layout into the view, and prepare
 * decodes the three point bitmaps and builds on and off backgrounds, so these must run in that
 * order before draw. draw blits a background into each frame, adds lit segments from the left and
 * right levels while playing, then draws a theme border around each frame. refresh frees the
 * bitmaps until prepare runs again.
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

public class PointVuMeter implements MeterRenderer
{
	private VuMeterType type;
	private Context context;
	private Paint paint = new Paint();
	
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap[] pointBitmaps;
	private Drawable border;
	
	/**
	 * Slots in pointBitmaps: one shared off point and two on colours.
	 */
	public final byte pointBitmapCount = 3;
	public final byte orangeOnIndex = 0;
	public final byte offIndex = 1;
	public final byte redOnIndex = 2;
	
	/**
	 * Design pixels of the frame artwork, scaled in setDimensions by one common factor.
	 */
	public final int refWidth = 162;
	public final int refHeight = 658;
	public final int pad = 16;
	public final int pointBoxW = 28;
	public final int pointBoxH = 28;
	public final int pointStep = 13;
	
	public final int scaleLeft = 50;
	public final int scaleBottom = 100;
	
	private int width;
	private int height;
	private int segmentWidth;
	private int segmentHeight;
	private int leftOffset;
	private int rightOffset;
	private int topOffset;
	private int rightTopOffset;
	private int padding;
	
	private int pointWidth;
	private int pointHeight;
	private int pointSpacing;
	private int leftLedX;
	private int rightLedX;
	private int scaleEnd;
	
	public PointVuMeter(){}
	
	/**
	 * Draws one segment: 4 columns by 3 rows of the point bitmap, pointSpacing apart, with x and y
	 * at the top-left point.
	 */
	private void drawLedPoints(Canvas canvas, Bitmap point, int x, int y)
	{
		for (int col = 0; col < 4; col++) {
			int xx = x + col * pointSpacing;
			for (int row = 0; row < 3; row++) {
				int yy = y + row * pointSpacing;
				canvas.drawBitmap(point, xx, yy, null);
			}
		}
	}
	
	/**
	 * Segments are three point rows tall and step up from scaleEnd. Indexes 0 to 8 are orange and
	 * 9 onward red, capped at 15 or the height limit from getMaxPointCount.
	 */
	private void drawLedColumn(Canvas canvas, Side side, boolean on, int level)
	{
		float l = LevelUtils.levelToFloat(level);
		float gain = LevelUtils.sanitize(l);
		int levels = LevelUtils.floatToLevel(gain);
		levels = (levels / 8);
		
		int x;
		if (side == Side.Left)
			x = leftLedX;
		else
			x = rightLedX;

        int yStart = scaleEnd;

        // Off columns go into the frame-sized background, so they move from view to frame
        // coordinates.
        if (!on) {
            x -= leftOffset;
            yStart -= topOffset;
        }

        // Starts one segment low so the first decrement puts the lowest segment at scaleEnd.
        int y = yStart + pointSpacing * 3;

		// First nine levels use orange points
		for (int i = 0; i < 9; i++)
		{	
			y -= pointSpacing * 3;

			// When off, every segment draws as off points whatever the level. When on, segments
			// below the level draw fully and the rest draw one lit point, in the rightmost column
			// for the left side and the leftmost for the right.
			if (!on)
                drawLedPoints(canvas, pointBitmaps[offIndex], x, y);
			else if (i < levels)
                drawLedPoints(canvas, pointBitmaps[orangeOnIndex], x, y);
			else
                canvas.drawBitmap(pointBitmaps[orangeOnIndex],
                        x + ((side == Side.Left) ? pointSpacing * 3 : 0),
                        y, null);
		}

		int maxPointsFor0db = getMaxPointCount();
        final int totalMaxPoints = 15;
        int iMaxPointsToDraw = Math.min(totalMaxPoints, maxPointsFor0db);

		// Remaining levels use red points
		for (int i = 9; i < iMaxPointsToDraw; i++)
		{	
			y -= pointSpacing * 3;

			if (!on)
                drawLedPoints(canvas, pointBitmaps[offIndex], x, y);
			else if (i < levels)
                drawLedPoints(canvas, pointBitmaps[redOnIndex], x, y);
			else
                canvas.drawBitmap(pointBitmaps[redOnIndex],
                        x + ((side == Side.Left) ? pointSpacing * 3 : 0),
                        y, null);
		}
	}

    /**
     * Counts segments that fit in 97% of scaleEnd; the int cast applies before the division. With
     * scaleEnd 500 and spacing 13 that is 485 / 39 = 12, so reds run for i of 9 to 11.
     * pointSpacing must be above zero.
     */
    private int getMaxPointCount()
    {
		double usableHeight = scaleEnd * 0.97;
		return (int) usableHeight / (pointSpacing * 3);
	}
	
	private void drawLedBackground(Resources res, Canvas canvas, int bgRes, int ledRes)
	{
		// All LEDs always off in background
	
		Bitmap source = BitmapFactory.decodeResource(res, bgRes);
		Rect dest = new Rect(0, 0, segmentWidth, segmentHeight);
		canvas.drawBitmap(source, null, dest, null);
		source.recycle();
		
		// Draws the full off-state column beneath the foreground.
		drawLedColumn(canvas, Side.Left, false, 127);
		
		source = BitmapFactory.decodeResource(res, ledRes);	
		canvas.drawBitmap(source, null, dest, ThemeDrawables.getPaint());
		source.recycle();		
	}
	
	/**
	 * Frees the point bitmaps and both backgrounds and drops the border; prepare rebuilds them.
	 */
	private void releaseBitmaps()
	{
		if (pointBitmaps != null) {
			for (int i = 0; i < pointBitmaps.length; i++) {
				ThemeDrawables.recycleBitmap(pointBitmaps[i]);
			}
			pointBitmaps = null;
		}
		ThemeDrawables.recycleBitmap(onBitmap);
		ThemeDrawables.recycleBitmap(offBitmap);
		border = null;
	}

    @Override
    public void prepare()
    {
		Resources res = context.getResources();
		releaseBitmaps();

		// Point sizes come from setDimensions, so it must have run first.
		pointBitmaps = new Bitmap[pointBitmapCount];
		pointBitmaps[orangeOnIndex] = ThemeDrawables.decodeScaledResource(res,
				R.drawable.vu_ddvr77_point_orange_on, pointWidth, pointHeight);
		pointBitmaps[offIndex] = ThemeDrawables.decodeScaledResource(res,
				R.drawable.vu_ddvr77_point_off, pointWidth, pointHeight);
		pointBitmaps[redOnIndex] = ThemeDrawables.decodeScaledResource(res,
				R.drawable.vu_ddvr77_point_red_on, pointWidth, pointHeight);
		
		// Draw shared background and LEDs
		onBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(onBitmap);
		drawLedBackground(res, canvas, R.drawable.vu_led_v_background,
				R.drawable.vu_ddvr77_v_foreground_on);
		// Detaches the canvas from the finished background.
		canvas.setBitmap(null);
	
		offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(offBitmap);
		drawLedBackground(res, canvas, R.drawable.vu_led_v_background,
				R.drawable.vu_ddvr77_v_foreground_off);
		canvas.setBitmap(null);
		
		border = ThemeDrawables.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}

	@Override
	public void setDimensions(int width, int height, double scaleFactor)
	{
		this.width = width;
		this.height = height;
		// Height-first fit with 8 pixels of slack; width follows the design ratio.
		segmentHeight = this.height - 8;
		
		double scale = (double) segmentHeight / refHeight;
		segmentWidth = (int) (refWidth * scale);
		padding = (int) (pad * scale);
		
		// Shrink to fit when both meters exceed the available width
		if (segmentWidth * 2 + padding > this.width) {
			segmentWidth = (this.width - padding) / 2;
			scale = (double) segmentWidth / refWidth;
			segmentHeight = (int) (refHeight * scale);
		}
		
		// Reset after scale re-adjustments
		padding = (int) (pad * scale);
		int totalWidth = segmentWidth * 2 + padding;
		leftOffset = (this.width - totalWidth) / 2;
		rightOffset = leftOffset + segmentWidth + padding;
		topOffset = rightTopOffset = (this.height - segmentHeight) / 2;
		
		leftLedX = leftOffset + (int) (scaleLeft * scale);
		rightLedX = rightOffset + (int) (scaleLeft * scale);
		// scaleEnd is the view y of the lowest segment's top, scaleBottom design pixels above the
		// frame bottom.
		scaleEnd = topOffset + segmentHeight - (int) (scaleBottom * scale);
		
		pointWidth = (int) (pointBoxW * scale);
		pointHeight = (int) (pointBoxH * scale);
		pointSpacing = (int) (pointStep * scale);
	}

	@Override
	public void setup(Context _context, VuMeterType _type)
	{
		this.context = _context;
		this.type = _type;
	}
	
	@Override
	public void draw(Canvas canvas, LevelProvider levels, boolean playing)
	{
		// Draw left VU
		Bitmap meter = playing ? onBitmap : offBitmap;
		canvas.drawBitmap(meter, leftOffset, topOffset, null);
		
		// Draw right VU
		meter = playing ? onBitmap : offBitmap;
		canvas.drawBitmap(meter, rightOffset, rightTopOffset, null);

		// Draw power-on LEDs
		if (playing) {
			drawLedColumn(canvas, Side.Left, true, levels.getLeftLevel());
			drawLedColumn(canvas, Side.Right, true, levels.getRightLevel());
		}

		// Draw left + right border
		border.setBounds(leftOffset, topOffset, leftOffset + segmentWidth, topOffset + segmentHeight);
		border.draw(canvas);
		
		border.setBounds(rightOffset, rightTopOffset, rightOffset + segmentWidth, rightTopOffset + segmentHeight);
		border.draw(canvas);
	}
	
	@Override
	public void refresh() {
		releaseBitmaps();
	}
}
