/*
 * Draws a track progress bar: a nine-patch background and foreground, a round pointer at the
 * current position, and the elapsed and total time as text. Each frame is drawn into an offscreen
 * bitmap that is rebuilt, together with the duration text, whenever a measure pass or setDuration
 * clears layoutReady. Touching or dragging maps the x coordinate to a time and reports it to the
 * position listener, while the main pager is kept from taking over the drag. A single tick
 * runnable is scheduled on the view's handler at 1000 ms during play or 100 ms during seeking, and
 * setPosition stops and restarts that schedule in the same mode.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Styleables;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlayerState;
import com.syterel.compactcassetteplayer_alax1972.enums.BarState;
import com.syterel.compactcassetteplayer_alax1972.enums.SeekDirection;
import com.syterel.compactcassetteplayer_alax1972.listeners.PositionChangeListener;
import com.syterel.compactcassetteplayer_alax1972.common.ErrorLogger;
import com.syterel.compactcassetteplayer_alax1972.common.MathUtils;
import com.syterel.compactcassetteplayer_alax1972.common.DrawableUtils;
import com.syterel.compactcassetteplayer_alax1972.common.Colors;
import com.syterel.compactcassetteplayer_alax1972.helpers.Broadcaster;
import com.syterel.compactcassetteplayer_alax1972.helpers.PlayerRegistry;

public class MusicBar extends View {
    /**
     * Delay before the first tick after startPlayback, in milliseconds.
     */
    private final long playTickInterval = 1000;
    /**
     * Delay before the first tick after startSeeking; ten times shorter than the play delay.
     */
    private final long seekTickInterval = 100;
    private int durationTextWidth;

    // Private structures
    private int viewWidth;
    private int viewHeight;
    private String durationText;
    private int textX;
    private int textBaseline;
    private int margin;
    private int barWidth;
    private int barHeight;
    private int pointRadius;
    private Paint paint = new Paint();
    private Rect bounds = new Rect();
    private NinePatchDrawable backgroundPatch;
    private NinePatchDrawable foregroundPatch;
    /**
     * Sized to the measured view and reused across frames until the layout is marked stale.
     */
    private Bitmap offscreenBitmap;
    private Bitmap pointerBitmap;
    /**
     * The duration used as a divisor, never zero.
     */
    private long safeDuration;
    /**
     * False after measure or setDuration; onDraw then reruns prepareLayout before drawing.
     */
    private boolean layoutReady = false; // layoutComplete
    /**
     * Play, Rewind or Stop; setPosition uses it to decide which schedule to restart.
     */
    BarState barState = BarState.Stop;
    SeekDirection seekDirection = SeekDirection.Forward;
    private PositionChangeListener positionChangeListener;
    Handler handler = new Handler();
    /**
     * Time and position captured when play or seeking starts; both are zeroed by stopPlayback.
     */
    long seekStartTime;
    long seekStartPosition;

    public MusicBar(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    /**
     * Draws all members on offscreen bitmap.
     */
    private void drawContents(Canvas canvas) {
        Canvas cacheCanvas = new Canvas(offscreenBitmap);
        // CLEAR mode wipes the previous frame, so nothing is left behind when the progress
        // shrinks.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        drawProgress(cacheCanvas);
        drawLabels(cacheCanvas);

        // Labels are drawn after the progress so the text sits on top, then the finished image is
        // copied to the view.
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
        // Detaches the temporary canvas from the offscreen bitmap, which is kept for the next
        // frame.
        cacheCanvas.setBitmap(null);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // Reads duration from index 0 and position from index 1 of the MusicBar styleable, both
        // defaulting to 0, and recycles the array even if reading fails.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.MusicBar, defStyle, 0);

        try {
            duration = a.getInt(0, 0);
            position = a.getInt(1, 0);
        } finally {
            a.recycle();
        }

        loadResources();
    }

    private void drawProgress(Canvas canvas) {
        Resources r = getResources();
        int progressWidth;

        bounds.set(margin, margin, barWidth + margin, barHeight + margin);
        backgroundPatch.setBounds(bounds);
        backgroundPatch.draw(canvas);

        // Fraction of the bar matching the elapsed time, e.g. barWidth 400, position 30000,
        // duration 120000 gives 100.
        progressWidth = (int) (barWidth * position / safeDuration);
        // The foreground is never narrower than the bar height, so at position 0 it still draws as
        // a short cap.
        if (progressWidth < barHeight) {
            progressWidth = barHeight;
        }

        bounds.set(margin, margin, progressWidth + margin, barHeight + margin);
        foregroundPatch.setBounds(bounds);
        foregroundPatch.draw(canvas);

        // Pointer square is 2 * pointRadius wide and centered at margin + progressWidth -
        // barHeight / 2, e.g. margin 10, progress 100, height 8, radius 12 gives left 94 and right
        // 118.
        bounds.set(
                margin + progressWidth - pointRadius - barHeight / 2,
                0,
                progressWidth + margin + pointRadius - barHeight / 2,
                pointRadius * 2);
        canvas.drawBitmap(pointerBitmap, null, bounds, DrawableUtils.getBitmapPaint());
    }

    private void drawLabels(Canvas canvas) {
        paint.setColor(Colors.primaryText);
        // Elapsed time is reformatted every frame; the duration text is built once per layout.
        canvas.drawText(MathUtils.formatTime(position), textX, textBaseline, paint);

        paint.setColor(Colors.secondaryText);
        // The duration text is right-aligned so its right edge sits textX from the view's right
        // edge.
        canvas.drawText(durationText, viewWidth - textX - durationTextWidth, textBaseline, paint);

    }

    private void loadResources() {
        Resources r = getResources();

        // Labels start 1.5 margins in from the edge, e.g. margin 10 gives x 15.
        textX = r.getDimensionPixelSize(R.dimen.music_bar_margin) * 3 / 2;
        textBaseline = r.getDimensionPixelSize(R.dimen.music_bar_font_baseline);

        // Paint
        paint.setTextSize(r.getDimensionPixelSize(R.dimen.music_bar_font_size));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Attributes
        pointRadius = r.getDimensionPixelSize(R.dimen.music_bar_point_diameter) / 2;
        barHeight = r.getDimensionPixelSize(R.dimen.music_bar_height);
        margin = r.getDimensionPixelSize(R.dimen.music_bar_margin);

        TypedArray themeAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{
                        R.attr.attrMusicBarBackground,
                        R.attr.attrMusicBarForeground,
                        R.attr.attrMusicBarPointer
                });

        // The theme must supply nine-patch drawables for the first two attributes and a bitmap
        // drawable for the third, or these casts throw.
        backgroundPatch = (NinePatchDrawable) themeAttributes.getDrawable(0);
        foregroundPatch = (NinePatchDrawable) themeAttributes.getDrawable(1);
        // The pointer is copied as an immutable ARGB_8888 bitmap, so release can recycle this copy
        // without touching the drawable's own bitmap.
        pointerBitmap = ((BitmapDrawable) themeAttributes.getDrawable(2)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        themeAttributes.recycle();
    }

    /**
     * Recycles offscreen bitmap and allocates a new one of the current physical dimensions.
     */
    private void prepareLayout() {
        // A zero duration becomes 1 so drawProgress never divides by zero.
        safeDuration = (duration == 0) ? 1 : duration;
        durationText = MathUtils.formatTime(duration);
        durationTextWidth = (int) paint.measureText(durationText);
        // The bar fills the width between equal margins on both sides.
        barWidth = viewWidth - margin * 2;

        // The old offscreen bitmap is recycled before a new one is allocated at the measured size.
        DrawableUtils.recycleBitmap(offscreenBitmap);
        offscreenBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Recycles provided bitmaps and dereferences resource drawables.
     */
    public void release() {
        try {
            // Errors while releasing are only logged, so calling this from teardown code does not
            // throw.
            backgroundPatch = null;
            foregroundPatch = null;

            DrawableUtils.recycleBitmap(pointerBitmap);
            DrawableUtils.recycleBitmap(offscreenBitmap);

            pointerBitmap = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * One shared instance lets stopPlayback cancel pending ticks with removeCallbacks.
     */
    final Runnable tickRunnable = new TickRunnable(this);

    public void onPlaybackStateChanged(PlayerState state) {
        // Any state change lifts the suppression set by pause.
        this.suppressUpdates = false;

        // Playing marks the bar as playing and asks for the current position; it does not post a
        // tick itself.
        if (state == PlayerState.Playing) {
            barState = BarState.Play;
            Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.GET_POSITION");
        }
    }

    public void startSeeking(SeekDirection direction) {
        seekDirection = direction;
        barState = BarState.Rewind;
        seekStartPosition = position;
        seekStartTime = System.currentTimeMillis();

        // Only the first tick is posted here, after 100 ms.
        handler.postDelayed(tickRunnable, seekTickInterval);
    }

    public void startPlayback() {
        barState = BarState.Play;
        seekStartPosition = position;
        seekStartTime = System.currentTimeMillis();

        // The first tick is posted after 1000 ms.
        handler.postDelayed(tickRunnable, playTickInterval);
    }

    private boolean suppressUpdates = false;

    public void stopPlayback() {
        if (handler != null) {
            // Removing callbacks cancels the pending tick whichever interval it was posted with.
            handler.removeCallbacks(tickRunnable);
        }

        seekStartPosition = 0;
        seekStartTime = 0;
        barState = BarState.Stop;
    }

    public void pause() {
        // Updates are suppressed until the next onPlaybackStateChanged call.
        suppressUpdates = true;
        stopPlayback();
    }


    long reserved;
    long duration;
    long position;

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layout is rebuilt lazily on the first draw after it was marked stale.
        if (!layoutReady) {
            prepareLayout();
            layoutReady = true;
        }

        drawContents(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Keeps the size the superclass measured; the values are stored for layout and touch
        // mapping.
        setMeasuredDimension(viewWidth, viewHeight);

        // Request re-layout
        layoutReady = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep the main pager from taking over the drag
        ShowcaseActivity activity = PlayerRegistry.getShowcaseActivity();

        if (activity != null) {
            ManagedViewPager mainPager = activity.getPager();

            if (mainPager != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Disable parent interference
                        mainPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Drag ended
                        mainPager.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        }

        // The margin is read again on each event with getDimensionPixelOffset rather than taken
        // from the field.
        int margin = getResources().getDimensionPixelOffset(R.dimen.music_bar_margin);
        int newPosition;

        // Only down and move report a position; up and cancel only release the pager.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            float reducedWidth = event.getX() - margin;
            float maxTime = duration;
            float actualWidth = viewWidth - margin * 2;

            // Maps x inside the margins to a time, e.g. viewWidth 420, margin 10, x 210, duration
            // 120000 gives 60000.
            newPosition = Math.round(maxTime * (reducedWidth / actualWidth));
            // Clamped so a touch in a margin reports 0 or the full duration.
            newPosition = (int) Math.max(0, Math.min(newPosition, duration));

            // The bar's own position is not changed here; the listener decides what to apply.
            if (positionChangeListener != null) {
                positionChangeListener.onPositionChanged(this, newPosition);
            }
        }

        // Every event is consumed, including down, so the following move and up events reach this
        // view.
        return true;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Marks the layout stale so safeDuration and the duration text are recomputed at the next
        // draw.
        layoutReady = false;

        invalidate();
    }

    public void setPosition(long position) {
        // The prior state is kept so ticking resumes in the same mode with its start markers reset
        // to the new position.
        BarState initialState = barState;

        if (barState != BarState.Stop) {
            stopPlayback();
        }

        this.position = position;
        invalidate();

        if (initialState == BarState.Play) {
            startPlayback();
        } else if (initialState == BarState.Rewind) {
            startSeeking(seekDirection);
        }
    }

    public void setPositionChangeListener(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }
}
