/*
 * Keeps the level state for a stereo VU meter view, fed by an Android Visualizer attached to an
 * audio session. setSessionId builds a Visualizer, and enable, onShow and quality changes post a
 * delayed start. Starting registers a WaveformCaptureListener, which writes leftLevel, rightLevel
 * and the smoothed pair straight into this view's package-private fields and reposts refreshTask.
 * disable and onHide stop capture and drop every level to the -127 floor. The view registers with
 * UserSettings for animation-quality changes, which rebuild the Visualizer with a new capture
 * rate, and refresh unregisters it and releases the Visualizer.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.QualityParams;
import com.syterel.compactcassetteplayer_alax1972.ResourceStyles;
import com.syterel.compactcassetteplayer_alax1972.catalog.AnimationQualityListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;

import java.util.Random;

/**
 * VuMeter base with Visualizer provider and helpers
 */

public class VuMeterView
        extends View
        implements MeterControl, AnimationQualityListener {
    final static String TAG = "VUMeterBase";
    public final int SAMPLE_LIMIT = 50;
    /**
     * Read and advanced only by the capture listener, to decide when the right channel copies the
     * left one.
     */
    int frameCounter;
    /**
     * Delay in milliseconds before refreshTask is reposted; applyMode sets it to half the capture
     * period, or 0 when the capture rate is 0.
     */
    int refreshDelay;
    Random random = new Random();
    final Runnable refreshTask;
    Handler handler;
    /**
     * Raw levels of the latest frame; -127 is the resting value set on construction and on every
     * reset.
     */
    byte leftLevel;
    byte rightLevel;
    byte smoothedLeft;
    byte smoothedRight;
    /**
     * Levels from the frame before, averaged with the new ones to produce smoothedLeft and
     * smoothedRight.
     */
    byte previousLeft;
    byte previousRight;
    boolean enabled;
    /**
     * Set while hidden; the listener drops frames while it is true, and capture restarts only
     * through onShow.
     */
    boolean frozen;
    NoiseReduction mode;
    private int captureRate;
    private int captureSize;
    private int sessionId;
    private Visualizer visualizer;
    private VuMeterType meterType;

    private boolean visualizerReady;

    /**
     * sessionId -1 means no audio session, so createVisualizer does nothing until setSessionId
     * supplies one; the other two constructors repeat the same setup, and the Handler binds to the
     * constructing thread's Looper.
     */
    public VuMeterView(Context context) {
        super(context);
        frameCounter = 0;
        smoothedLeft = -127;
        smoothedRight = -127;
        previousLeft = -127;
        previousRight = -127;
        leftLevel = -127;
        rightLevel = -127;
        sessionId = -1;
        handler = new Handler();
        refreshTask = new RefreshTask(this);

        initAttributes(null, 0);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameCounter = 0;
        smoothedLeft = -127;
        smoothedRight = -127;
        previousLeft = -127;
        previousRight = -127;
        leftLevel = -127;
        rightLevel = -127;
        sessionId = -1;
        handler = new Handler();
        refreshTask = new RefreshTask(this);

        initAttributes(attrs, 0);
    }

    public VuMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frameCounter = 0;
        smoothedLeft = -127;
        smoothedRight = -127;
        previousLeft = -127;
        previousRight = -127;
        leftLevel = -127;
        rightLevel = -127;
        sessionId = -1;
        handler = new Handler();
        refreshTask = new RefreshTask(this);

        initAttributes(attrs, defStyle);
    }

    /**
     * Resets level values, optional invalidate.
     *
     * @param invalidate - request redraw.
     */
    private void resetLevels(boolean invalidate) {
        // Capture is stopped only if the Visualizer is currently enabled, but the level fields are
        // reset either way.
        if (visualizer != null) {
            if (getVisualizerEnabled()) {
                setVisualizerEnabled(false);
                stopCapture();
            }
        }

        leftLevel = -127;
        rightLevel = -127;

        previousLeft = -127;
        previousRight = -127;

        smoothedLeft = -127;
        smoothedRight = -127;

        if (invalidate) {
            invalidate();
        }
    }

    private void applyMode(NoiseReduction animationQuality) {
        mode = animationQuality;
        captureRate = QualityParams.getQualityThreshold(mode);

        if (captureRate != 0) {
            // refresh delay is half of the capture interval

            double secs = 1.0 / (captureRate / 1000.0);

            // Visualizer capture rates are in millihertz, so secs is the capture period: with
            // captureRate 20000 it is 1 / 20 = 0.05 s, giving a refreshDelay of 25 ms.
            refreshDelay = (int) ((secs * 1000) / 2.0);
        } else {
            refreshDelay = 0;
        }
    }

    private void releaseVisualizer() {
        if (visualizer != null)
            visualizer.release();
        // Nulling after release makes later calls see no Visualizer, since each helper checks for
        // null first.
        visualizer = null;
    }

    final void startVisualizer() {
        if (visualizer != null) {
            // Only an idle Visualizer is started, so repeated start posts do not register the
            // listener again.
            if (!getVisualizerEnabled()) {
                setCaptureListener();
                setVisualizerEnabled(true);
            }
        }
    }

    private boolean getVisualizerEnabled() {
        boolean res = false;

        // IllegalStateException is logged and read as disabled, so callers get false rather than
        // an exception.
        try {
            if (visualizer != null)
                res = visualizer.getEnabled();
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return res;
    }

    private void postStartVisualizer() {
        // The start is deferred by 50 ms through a fresh Handler on the calling thread instead of
        // running at once.
        new Handler().postDelayed(new EnableVisualizerTask(this), 50);
    }

    private void resetWithRedraw() {
        resetLevels(true);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        try {
            // Load attributes
            UserSettings.addListener(this);
            // The view registers for quality changes before reading attributes, so it stays
            // registered even if loading then throws; refresh removes it.
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, ResourceStyles.VUMeterView, defStyle, 0);

            try {
                if (isInEditMode()) {
                    // In the layout editor attribute 0 picks the meter type by enum index, and any
                    // index outside VuMeterType falls back to LedGreen; at runtime the type comes
                    // from UserSettings.
                    int i = a.getInt(0, 0);

                    if (i >= 0 && i < VuMeterType.values().length)
                        meterType = VuMeterType.values()[i];
                    else
                        meterType = VuMeterType.LedGreen;
                } else {
                    meterType = UserSettings.getActiveVuMeter();
                }

                // enabled comes from attribute 1 and defaults to false, so a meter without it
                // stays idle until enable is called.
                enabled = a.getBoolean(1, false);
                frozen = false;
            } finally {
                a.recycle();
            }

            // In the editor no quality setting is read, so captureRate and refreshDelay stay 0.
            if (!isInEditMode()) {
                applyMode(UserSettings.getAnimationQuality());
            }
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    private void createVisualizer() {
        // Without a session no Visualizer is built and visualizer stays null.
        if (sessionId != -1) {
            synchronized (this) {
                try {
                    // A failure to attach to the session is logged and leaves visualizer null and
                    // visualizerReady false, so later start calls do nothing.
                    visualizer = new Visualizer(sessionId);
                    visualizerReady = true;
                } catch (Throwable t) {
                    visualizerReady = false;
                    visualizer = null;
                    Log.w(TAG, "Failed to create visualizer.", t);
                    return;
                }
                try {
                    // The capture size is set only after disabling, because Visualizer rejects
                    // setCaptureSize while enabled; the largest size in the supported range is
                    // used.
                    visualizer.setEnabled(false);
                } catch (Throwable t) {
                    Log.w(TAG, "Failed to disable visualizer.", t);
                }
                captureSize = Visualizer.getCaptureSizeRange()[1];
                visualizer.setCaptureSize(captureSize);
            }
        }
    }

    private void setCaptureListener() {
        try {
            // In Disable mode no listener is registered, so an enabled Visualizer delivers no
            // frames to this view.
            if (mode != NoiseReduction.Disable) {
                if (visualizer != null) {
                    Visualizer.getMaxCaptureRate();

                    // Both waveform and FFT frames are requested at captureRate; only the waveform
                    // callback uses its data.
                    visualizer.setDataCaptureListener(new WaveformCaptureListener(this), captureRate, true, true);
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void stopCapture() {
        if (visualizer != null)
            visualizer.setDataCaptureListener(null, 0, false, false);

        // Removing refreshTask stops the chain that the listener reposts after each frame.
        if (handler != null)
            handler.removeCallbacks(refreshTask);
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;

        // The previous Visualizer is released before a new one is attached to the new session; the
        // start is posted only when the meter is enabled and not hidden.
        releaseVisualizer();
        createVisualizer();

        if (enabled && !frozen)
            postStartVisualizer();
    }

    public VuMeterType getType() {
        return meterType;
    }

    @Override
    public void setType(VuMeterType type) {
        this.meterType = type;
        invalidate();
    }

    /**
     * Enables or disables visualizer.
     *
     * @param enabled - enabled state.
     */
    private void setVisualizerEnabled(boolean enabled) {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(enabled);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    // Getters and setters
    public LevelProvider getValueProvider() {
        // Returns the averaged levels, not the raw ones, wrapped in a new VuValues on each call.
        return new VuValues(smoothedLeft, smoothedRight);
    }

    @Override
    public void onHide() {
        // Freezing before the reset makes the listener ignore any frame still in flight; further
        // calls while hidden do nothing.
        if (!frozen) {
            frozen = true;
            resetWithRedraw();
        }
    }

    @Override
    public void refresh() {
        try {
            // Unregisters from quality changes and drops the Visualizer; nothing here restarts
            // capture.
            UserSettings.removeListener(this);
            releaseVisualizer();
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onAnimationQualityChanged(NoiseReduction animationQuality) {
        // The restart decision is taken before releaseVisualizer, which nulls visualizer and would
        // make the check false.
        boolean vis =
                visualizer != null
                        && enabled
                        && !frozen
                        && animationQuality != NoiseReduction.Disable;

        releaseVisualizer();

        // The new mode sets captureRate and refreshDelay before the Visualizer is rebuilt, so the
        // next setCaptureListener uses the new rate.
        applyMode(animationQuality);

        createVisualizer();

        if (vis)
            postStartVisualizer();
    }

    @Override
    public void onShow() {
        if (frozen) {
            frozen = false;
            postStartVisualizer();
        }
    }

    @Override
    public void enable() {
        // Only a change from disabled posts a start, so repeated enable calls do not stack posts.
        if (!enabled) {
            enabled = true;
            postStartVisualizer();
        }
    }

    @Override
    public void disable() {
        if (enabled) {
            // Clearing enabled before the reset makes the listener drop further frames and stop
            // reposting refreshTask.
            enabled = false;
            resetWithRedraw();
        }
    }

    public boolean getIsEnabled() {
        return enabled;
    }

    public void setIsEnabled(boolean value) {
        // Unlike enable and disable, this only sets the flag and neither starts nor stops capture.
        enabled = value;
    }

    public boolean getIsFreezed() {
        return frozen;
    }

    public Visualizer getVisualizer() {
        return visualizer;
    }

    public void setVisualizer(Visualizer visualizer) {
        this.visualizer = visualizer;
    }
}
