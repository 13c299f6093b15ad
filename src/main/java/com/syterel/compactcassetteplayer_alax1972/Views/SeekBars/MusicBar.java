/*
 * Draws a playback progress bar with a pointer and elapsed and total time labels, and moves the
 * shown position forward on its own between player updates. A size change clears layoutReady, so
 * the next onDraw rebuilds the bitmap, the track width and the duration label before drawContent
 * paints. start and rewind record a starting point and post updateRunnable on the handler, and
 * stop removes it. setPosition stops the timing and restarts it from the new value. A touch is
 * turned into a position and handed to the listener.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SeekBars;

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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.AppLog;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.TransportCommand;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ResourceStyles;
import android.support.v4.view.ViewPager;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemLongClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class MusicBar extends View {

    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private Bitmap barBitmap;
    private int viewWidth;
    private int viewHeight;
    private boolean layoutReady = false;

    private NinePatchDrawable backgroundDrawable;
    private NinePatchDrawable progressDrawable;
    private Drawable pointerDrawable;

    private int trackWidth;
    private int pointRadius;
    private int barHeight;
    private int margin;

    private int labelMargin;
    private int labelWidth;
    private int labelBaseline;
    private String durationLabel;

    /**
     * Duration and position use the millisecond scale of System.currentTimeMillis, because the
     * tick code adds elapsed clock time straight to the position.
     */
    long duration;
    long position;
    /**
     * A copy of duration used as the divisor in drawTrack. prepareBitmap replaces 0 with 1 so the
     * division never fails.
     */
    private long safeDuration;

    /**
     * Delays in milliseconds before updateRunnable first runs: tickDelay after start and
     * fastTickDelay after rewind.
     */
    final long tickDelay = 1000;
    final long fastTickDelay = 100;

    TransportCommand playerState = TransportCommand.Stop;
    Direction seekDirection = Direction.Forward;

    private ItemLongClickListener positionChangeListener;

    Handler handler = new Handler();

    /**
     * The position and clock time captured by start or rewind. The tick code measures elapsed time
     * from these.
     */
    long startPosition;
    long startTime;
    long lastTickTime;
    long currentPosition;

    /************* Constructor **************************/

    public MusicBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }
    /******************************************************/


    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Any failure while reading attributes or loading resources is logged and swallowed, so
        // construction still succeeds.
        try {
            TypedArray attribs = getContext().obtainStyledAttributes(attrs, ResourceStyles.MusicBar, defStyle, 0);

            try {
                duration = attribs.getInt(ResourceStyles.MusicBar_duration, 0);
                position = attribs.getInt(ResourceStyles.MusicBar_position, 0);
            } finally {
                attribs.recycle();
            }

            loadResources();
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on init", e);
        }
    }

    private void loadResources() {
        Resources r = getResources();

        // Labels sit one and a half bar margins in from each edge. For example, an 8 px margin
        // gives 12 px.
        labelMargin = r.getDimensionPixelSize(R.dimen.music_bar_margin) * 3 / 2;
        labelBaseline = r.getDimensionPixelSize(R.dimen.music_bar_font_baseline);

        paint.setTextSize(r.getDimensionPixelSize(R.dimen.music_bar_font_size));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        pointRadius = r.getDimensionPixelSize(R.dimen.music_bar_point_diameter) / 2;
        barHeight = r.getDimensionPixelSize(R.dimen.music_bar_height);
        margin = r.getDimensionPixelSize(R.dimen.music_bar_margin);

        // The first two theme drawables are cast to NinePatchDrawable, so the theme must supply
        // nine-patches for the background and the foreground.
        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.attrMusicBarBackground, R.attr.attrMusicBarForeground, R.attr.attrMusicBarPointer});

        backgroundDrawable = (NinePatchDrawable) attrs.getDrawable(0);
        progressDrawable = (NinePatchDrawable) attrs.getDrawable(1);
        pointerDrawable = attrs.getDrawable(2);
        attrs.recycle();
    }

    /**
     * Runs from onDraw whenever layoutReady is false, so every value that depends on the size or
     * the duration is refreshed here.
     */
    private void prepareBitmap() {
        safeDuration = duration == 0 ? 1 : duration;
        durationLabel = AudioMath.formatDuration(duration);
        labelWidth = (int) paint.measureText(durationLabel);
        trackWidth = viewWidth - 2 * margin;
        ThemeDrawables.recycleBitmap(barBitmap);
        // A new bitmap the size of the measured view replaces the old one after the old one is
        // passed to recycleBitmap.
        barBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        try {
            backgroundDrawable = null;
            progressDrawable = null;
            pointerDrawable = null;
            ThemeDrawables.recycleBitmap(barBitmap);
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on disposing", e);
        }
    }

    /**
     * Only Playing is handled. The mode becomes Play without posting the timer, and the
     * GET_POSITION action is sent through PlayerCommands. Other states change nothing.
     */
    public void onPlayerStateChanged(PlaybackState state) {
        try {
            if (state == PlaybackState.Playing) {
                playerState = TransportCommand.Play;
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_POSITION");
            }
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on Unfreeze", e);
        }
    }

    /**
     * Paints everything into barBitmap and then copies the bitmap to the view canvas in one call.
     * Returns without drawing if the bitmap is missing or recycled.
     */
    private void drawContent(Canvas cnvs) {
        // onDraw content redirection
        if (barBitmap == null || barBitmap.isRecycled())
            return;

        Canvas canvas = new Canvas(barBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawTrack(canvas);
        drawLabels(canvas);

        cnvs.drawBitmap(barBitmap, 0, 0, null);
        canvas.setBitmap(null);
    }

    private void drawTrack(Canvas canvas) {
        Resources res = this.getResources();

        bounds.set(margin, margin, margin + trackWidth, barHeight + margin);
        backgroundDrawable.setBounds(bounds);
        backgroundDrawable.draw(canvas);

        // The filled width scales the position over the track. For example, trackWidth 400,
        // position 30000 and duration 120000 give 100 px.
        int progress = (int) (trackWidth * this.position / this.safeDuration);
        // The fill is never narrower than the bar is tall, so even at position 0 the nine-patch
        // gets at least a square.
        if (progress < barHeight) progress = barHeight;

        bounds.set(margin, margin, margin + progress, barHeight + margin);
        progressDrawable.setBounds(bounds);
        progressDrawable.draw(canvas);

        // The pointer is a square of side 2*pointRadius drawn from the top of the view, centred
        // barHeight/2 before the fill's right end. For example, margin 10, progress 100, barHeight
        // 8 and pointRadius 12 give left 94 and right 118.
        bounds.set(margin + progress - pointRadius - barHeight / 2, 0, progress + margin + pointRadius - barHeight / 2, pointRadius * 2);
        pointerDrawable.setBounds(bounds);
        pointerDrawable.draw(canvas);
    }

    private void drawLabels(Canvas canvas) {
        paint.setColor(ThemeColors.colorForeground);
        // The elapsed time is formatted on every draw. The total uses the label cached by
        // prepareBitmap.
        canvas.drawText(AudioMath.formatDuration(position), labelMargin, labelBaseline, paint);

        paint.setColor(ThemeColors.colorFontDescription);
        canvas.drawText(durationLabel, viewWidth - labelMargin - labelWidth, labelBaseline, paint);
    }

    public long getDuration() {
        return this.duration;
    }

    public long getPosition() {
        return this.position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);

            if (!layoutReady) {
                prepareBitmap();
                layoutReady = true;
            }

            drawContent(canvas);
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on drawing", e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();

            setMeasuredDimension(viewWidth, viewHeight);
            // Makes the next draw run prepareBitmap so the bitmap matches the new size.
            layoutReady = false;
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on measuring", e);
        }
    }


    // Listen for touches on the music bar
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        try {
            // Stops the showcase pager from intercepting, so a horizontal drag moves the position
            // instead of switching pages.
            if (AppState.getShowcaseActivity() != null) {
                ViewPager p = AppState.getShowcaseActivity().getPager();
                if (p != null) {
                    p.requestDisallowInterceptTouchEvent(true);
                }
            }

            Resources res = this.getResources();
            int margin = res.getDimensionPixelOffset(R.dimen.music_bar_margin);

            // ACTION_UP is ignored but still consumed, because result stays true unless an
            // exception occurs.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                // Maps x over the track span to a position clamped to 0..duration. For example,
                // width 420, margin 10, a touch at 210 and duration 180000 give 90000.
                float x = event.getX() - margin;
                float range = this.viewWidth - 2 * margin;
                int newPos = Math.round(x / range * duration);
                newPos = (int) Math.max(0, Math.min(newPos, duration));

                // The chosen value goes only to the listener. This method leaves position
                // untouched.
                if (this.positionChangeListener != null)
                    this.positionChangeListener.onItemLongClick(this, newPos);
            }
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on onTouchEvent", e);
            result = false;
        }

        return result;
    }

    public void setPositionChangeListener(ItemLongClickListener listener) {
        this.positionChangeListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Clearing layoutReady makes the next draw recompute safeDuration and the duration label.
        this.layoutReady = false;
        invalidate();
    }

    public void setPosition(long position) {
        try {
            // The mode is saved first because stop resets playerState to Stop. It then decides
            // whether timing restarts from the new position with a fresh start time.
            TransportCommand oldState = this.playerState;

            if (this.playerState != TransportCommand.Stop)
                stop();

            this.position = position;
            invalidate();

            if (oldState == TransportCommand.Play)
                this.start();
            else if (oldState == TransportCommand.Rewind)
                this.rewind(seekDirection);
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on setPosition", e);
        }
    }

    final Runnable updateRunnable = new ProgressRunnable(this);
    /**
     * Works out the extrapolated position. In Play it is the start position plus the elapsed time.
     * In Rewind it is the start position minus the elapsed time, floored at 0. In any other mode
     * it does nothing. For example, playing from 5000 for 1200 ms gives 6200.
     */
    final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long millis;

            if (playerState == TransportCommand.Play)
                millis = (System.currentTimeMillis() - startTime) + startPosition;
            else if (playerState == TransportCommand.Rewind) {
                millis = (startPosition - (System.currentTimeMillis() - startTime));
                if (millis < 0) millis = 0;
            } else
                return;

            // Going past the duration stops the timing without moving the position. Otherwise
            // setPosition stores the value and restarts the timing from it.
            if (millis > duration)
                stop();
            else
                setPosition(millis);
        }
    };

    /**
     * Rewind timing counts backwards from the current position. The direction is stored so
     * setPosition can pass it back when it restarts the rewind.
     */
    public void rewind(Direction direction) {
        try {
            this.seekDirection = direction;
            this.playerState = TransportCommand.Rewind;
            this.startPosition = this.position;

            this.startTime = System.currentTimeMillis();

            handler.postDelayed(updateRunnable, fastTickDelay);
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on Rewind", e);
        }
    }

    public void start() {
        try {
            this.playerState = TransportCommand.Play;
            this.startPosition = this.position;

            this.startTime = System.currentTimeMillis();

            handler.postDelayed(updateRunnable, this.tickDelay);
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on Run", e);
        }
    }

    public void stop() {
        try {
            // Cancels any pending updateRunnable and clears the timing base, leaving position as
            // it is.
            if (handler != null) handler.removeCallbacks(updateRunnable);
            this.startPosition = 0;
            this.startTime = 0;
            this.playerState = TransportCommand.Stop;
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on Stop", e);
        }
    }

    public void pause() {
        try {
            this.stop();
        } catch (Exception e) {
            AppLog.logError("MusicBar", "Exception was thrown on Freeze", e);
        }
    }
}
