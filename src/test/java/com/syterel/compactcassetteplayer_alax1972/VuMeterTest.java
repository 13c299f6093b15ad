/*
 * Checks the VU meter: a style is chosen from the View tab, playback starts, and waveform captures
 * are fed through ShadowVisualizer. The meter's private smoothedLeft field is read as the drawn
 * level. A local receiver catches the session id the service broadcasts, which must match the
 * meter's. Each sample value is fed twice before a read.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.VUMeter;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static com.syterel.compactcassetteplayer_alax1972.ShowcasePagerTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuMeterTest {

    @Test
    public void meterInTheChosenStyleShowsTheLevelsOfThePlayingSession() {
        // A one-element array so the anonymous receiver can write it; -1 means no session
        // broadcast has arrived.
        int[] broadcastSession = {-1};
        // Registered before the host starts, so no session broadcast can come before it.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastSession[0] = intent.getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_SESSION_ID", -1);
            }
        }, new IntentFilter("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_SESSION_ID"));
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        VUMeter meter = activity.findViewById(R.id.vumeter);

        // the View tab lists the styles; a tap puts one in the player and keeps it
        choose(activity, host, meter, R.id.grid_analog, 0, "vu_aw_name");
        assertEquals(VuMeterType.AnalogWhite, meter.getType());
        choose(activity, host, meter, R.id.grid_digital, 1, "vu_ctf600_name");
        assertEquals(VuMeterType.LedCTF600, meter.getType());
        assertEquals(VuMeterType.LedCTF600, UserSettings.getActiveVuMeter());

        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        // Advances the main looper's clock 100 ms and runs what fell due in that time, so the
        // meter is attached to the session before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(broadcastSession[0] != -1);
        assertEquals(broadcastSession[0], meter.getSessionId());
        assertTrue(meter.getIsEnabled());
        assertTrue(meter.getVisualizer().getEnabled());

        // loud audio lifts the levels, quieter audio lowers them
        capture(meter, 64);
        capture(meter, 64);
        byte loud = level(meter);
        assertTrue(loud > 0);
        capture(meter, 0x80);
        capture(meter, 0x80);
        // The silent captures bring the level back to 0.
        assertEquals("after " + loud, 0, level(meter));
        frames(activity, 2);

        // paused: the meter goes off and ignores what the visualizer still captures
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertFalse(meter.getIsEnabled());
        // While off the meter holds -127, and a new capture leaves it there.
        assertEquals(-127, level(meter));
        capture(meter, 64);
        assertEquals(-127, level(meter));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void louderAudioNeverShowsALowerLevel() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        VUMeter meter = activity.findViewById(R.id.vumeter);
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // half-scale audio gives a high level; near full-scale audio fills the meter
        capture(meter, 64);
        capture(meter, 64);
        byte half = level(meter);
        capture(meter, 16);
        capture(meter, 16);
        // The nearer full-scale audio reaches 127, so it is never read lower than half scale.
        assertEquals("after " + half, 127, level(meter));
        assertTrue(host.errors.isEmpty());
    }

    /**
     * Tapping the meter opens settings page 0 on inner tab 1, where the styles are listed; after a
     * style is tapped and 40 frames run, the pager is back on the player page and the meter is not
     * frozen.
     */
    private static void choose(ShowcaseActivity activity, AppHost host, VUMeter meter, int gridId, int position, String name) {
        meter.performClick();
        host.settle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.settings_pager)).getCurrentItem());
        GridView grid = activity.findViewById(gridId);
        View item = grid.getAdapter().getView(position, null, grid);
        // getIdentifier returns 0 for an unknown name, and getString then throws, failing the
        // test.
        int nameId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        assertEquals(activity.getString(nameId), ((TextView) item.findViewById(R.id.labelName)).getText().toString());
        grid.performItemClick(item, position, position);
        host.settle();
        frames(activity, 40);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(meter.getIsFreezed());
    }

    /** One waveform capture of the playing audio, every sample at the given 8-bit value. */
    private static void capture(VUMeter meter, int sample) {
        ShadowVisualizer visualizer = Shadow.extract(meter.getVisualizer());
        // The source is replaced on every call, so each capture yields only the newest value.
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) sample);
                // 0 is the visualizer's success code.
                return 0;
            }
        });
        visualizer.triggerDataCapture();
    }

    /** The left level the meter draws. */
    private static byte level(VUMeter meter) {
        try {
            // The field is looked up by name, so renaming it turns every read into an
            // AssertionError.
            Field field = VUMeter.class.getDeclaredField("smoothedLeft");
            field.setAccessible(true);
            return field.getByte(meter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
