package com.syterel.compactcassetteplayer_alax1972;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.Views.Containers.SwipeOutViewPager;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.VUMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawn as the screen draws, which passes over a view that has no size yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowcasePagerTest {

    /**
     * The player is page 1 of the pager. Resting on it, scrollX equals one page width, so a
     * scrollX above width means a drag towards page 2.
     */
    @Test
    public void playerPageStaysPinnedAndItsAnimationsPauseWhileSwipedAway() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        SwipeOutViewPager pager = activity.findViewById(R.id.pager);
        CassetteView cassette = activity.findViewById(R.id.cassette);
        VUMeter meter = activity.findViewById(R.id.vumeter);
        // The player's page is the parent of flPlayer. Its translationX is compared with the
        // pager's scroll below.
        View playerPage = (View) activity.findViewById(R.id.flPlayer).getParent();
        int width = pager.getWidth();

        // The reels only turn while playing, so playback starts before any swipe.
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertTrue(reelsTurn(activity, cassette));

        // a slow drag of 60 px towards the playlist, finger held: the player page stays where it was
        long t = drag(pager, 60, false);
        assertTrue(pager.getScrollX() > width);
        // The page is shifted by exactly the scroll past the player, to within 1 px. That is what
        // keeps it pinned on screen.
        assertEquals(pager.getScrollX() - width, playerPage.getTranslationX(), 1f);
        assertTrue(meter.getIsFreezed());
        assertFalse(reelsTurn(activity, cassette));

        // let go: the pager settles back on the player and the animations go on
        release(pager, t, 60);
        frames(activity, 40);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(width, pager.getScrollX());
        assertFalse(meter.getIsFreezed());
        assertTrue(reelsTurn(activity, cassette));

        // a fling to the playlist leaves them paused, a fling back resumes them
        release(pager, drag(pager, 150, true), 150);
        frames(activity, 40);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(meter.getIsFreezed());
        assertFalse(reelsTurn(activity, cassette));
        release(pager, drag(pager, -150, true), -150);
        frames(activity, 40);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(meter.getIsFreezed());
        assertTrue(reelsTurn(activity, cassette));

        // the settings page on the other side: a drag there pauses them too
        t = drag(pager, -60, false);
        // A scrollX below width means a drag towards page 0. The page follows the scroll with a
        // negative shift.
        assertTrue(pager.getScrollX() < width);
        assertEquals(pager.getScrollX() - width, playerPage.getTranslationX(), 1f);
        assertTrue(meter.getIsFreezed());
        release(pager, t, -60);
        frames(activity, 40);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(meter.getIsFreezed());
        assertTrue(host.errors.isEmpty());
    }

    /** Moves a finger across the pager by dx pixels (positive: towards the next page); returns the event time. */
    static long drag(View pager, int dx, boolean fast) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 3f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            t += fast ? 10 : 200;
            // The float division keeps each step at dx/10, even when dx is not a multiple of 10.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - (dx * i) / (float) steps, y, 0));
        }
        return t;
    }

    /**
     * dx must match the drag just made, so the finger lifts where it stopped. Lifting elsewhere
     * would add a last move of its own.
     */
    static void release(View pager, long t, int dx) {
        float x = pager.getWidth() / 2f - dx, y = pager.getHeight() / 3f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets n frames of 33 ms go by, drawing the window each time as the screen does. */
    static void frames(Activity activity, int n) {
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the window must have been laid
        // out first.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            // Time passes before each draw, as on a screen. 40 frames are about 1.3 s, enough for
            // the pager to settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            window.draw(canvas);
        }
    }

    /** The angle of the left reel as last drawn. */
    static float reelAngle(CassetteView cassette) {
        try {
            // This reads a private field by its name. If the field is renamed, this fails with an
            // AssertionError.
            Field field = CassetteView.class.getDeclaredField("leftAngle");
            field.setAccessible(true);
            return field.getFloat(cassette);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the cassette keeps asking to be drawn again, its reels a little further on each time. */
    static boolean reelsTurn(Activity activity, CassetteView cassette) {
        // A frame is drawn first so leftAngle holds the current angle, not an old one.
        frames(activity, 1);
        float before = reelAngle(cassette);
        // Both a request to redraw within 100 ms and a changed angle are needed. A view that
        // redraws without moving its reels counts as stopped.
        shadowOf(cassette).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean animating = shadowOf(cassette).wasInvalidated();
        frames(activity, 1);
        return animating && reelAngle(cassette) != before;
    }
}
