/*
 * Drives the volume tab of the settings pager against the service's real player and Android's
 * Equalizer and BassBoost. Each check clicks or touches a control, settles the host, then compares
 * UserSettings, the effect objects and the player's left volume read through ShadowMediaPlayer.
 * openVolumeTab must run before the helpers, which use its host and activity.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Views.EQView;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.VerticalCenteredSeekBar;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.VerticalSeekBar;
import com.syterel.compactcassetteplayer_alax1972.Views.VolumeView;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VolumeEffectsTest {

    /**
     * Set by openVolumeTab; the helpers read these, so they are null until it runs.
     */
    private AppHost host;
    private ShowcaseActivity activity;

    /**
     * Page 0 of the main pager holds settings_pager, whose tab 3 is the volume tab; the outer page
     * is set first so the inner pager is shown.
     */
    private void openVolumeTab() {
        host = new AppHost().withSongs();
        activity = host.start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) activity.findViewById(R.id.settings_pager)).setCurrentItem(3);
        host.settle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Sends a down then an up at the same x, halfway down the view, with one timestamp; the view
     * must be laid out for getHeight to be meaningful.
     */
    private void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        host.settle();
    }

    private float playerVolume() {
        // Reads the service's private mediaPlayer field by name, so renaming that field breaks
        // this; host.service must already hold the service, which the play click brings about.
        MediaPlayer player = ReflectionHelpers.getField(host.service.get(), "mediaPlayer");
        ShadowMediaPlayer shadow = Shadow.extract(player);
        return shadow.getLeftVolume();
    }

    /**
     * Depth-first; a matching view is collected and not searched further, and matches are appended
     * to found in layout order.
     */
    private static <T extends View> List<T> barsOf(ViewGroup group, Class<T> type, List<T> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) found.add(type.cast(child));
            else if (child instanceof ViewGroup) barsOf((ViewGroup) child, type, found);
        }
        return found;
    }

    @Test
    public void volumeTabSetsThePlayersVolumeEqualiserAndBassBoost() {
        // Effects are switched off and an out-of-range level 30000 is saved for band 1 before the
        // tab opens, so the tab starts from those settings.
        UserSettings.setUseEq(false);
        UserSettings.setUseBassBoost(false);
        UserSettings.setEqBand((short) 1, (short) 30000);
        openVolumeTab();
        click(R.id.key_play);
        Equalizer equalizer = App.getInstance().getEqualizerEffect().getEqualizer();
        BassBoost bassBoost = App.getInstance().getBassBoostEffect().getBassBoost();
        assertNotNull(equalizer);
        assertNotNull(bassBoost);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_eq).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_bb).getVisibility());

        EQView eqView = activity.findViewById(R.id.eq_view);
        List<VerticalCenteredSeekBar> bands = barsOf(eqView, VerticalCenteredSeekBar.class, new ArrayList<>());
        assertEquals(equalizer.getNumberOfBands(), bands.size());
        assertTrue(bands.size() > 1);
        short min = equalizer.getBandLevelRange()[0];
        short max = equalizer.getBandLevelRange()[1];
        // Midpoint of the level range; for a range of -1500 to 1500 it is -1500 + 3000 / 2 = 0.
        short center = (short) (min + (max - min) / 2);
        // A band bar runs from 0 to max - min, so progress 0 is level min and progress max - min
        // is level max.
        assertEquals(max - min, bands.get(0).getMax());
        assertFalse(bands.get(0).isEnabled());

        click(R.id.tgl_eq);
        assertTrue(UserSettings.isUseEq());
        assertTrue(bands.get(0).isEnabled());
        // a saved level out of the equaliser's range falls back to the centre
        assertEquals(center, equalizer.getBandLevel((short) 1));
        // Full progress on band 0 lands on the equaliser as level max.
        bands.get(0).setProgress(max - min);
        assertEquals(max, equalizer.getBandLevel((short) 0));
        click(R.id.tgl_eq);
        assertFalse(UserSettings.isUseEq());
        // Turning the equaliser off sets its band back to the centre while the saved level stays
        // max, which is what getEqBand returns when given centre as its default.
        assertEquals(center, equalizer.getBandLevel((short) 0));
        assertEquals(max, UserSettings.getEqBand((short) 0, center));
        click(R.id.tgl_eq);
        // Turning on again reapplies the saved level, not the centre.
        assertEquals(max, equalizer.getBandLevel((short) 0));
        // the preset button lists the equaliser's presets; the one picked is used and remembered
        Button preset = (Button) eqView.getChildAt(0);
        assertEquals(equalizer.getPresetName((short) 0), preset.getText().toString());
        preset.performClick();
        host.settle();
        DialogFragment presets = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chooseEqPreset");
        ListView list = presets.getView().findViewById(R.id.list);
        assertEquals(equalizer.getNumberOfPresets(), list.getCount());
        // The row view comes from the adapter itself, with position and id both 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        host.settle();
        // The picked preset is applied to the equaliser, saved, and shown on the button.
        assertEquals(2, equalizer.getCurrentPreset());
        assertEquals(2, UserSettings.getEqPreset());
        assertEquals(equalizer.getPresetName((short) 2), preset.getText().toString());

        // Still off, because the bass boost setting was cleared before the tab opened.
        assertFalse(bassBoost.getEnabled());
        click(R.id.tgl_bb);
        assertTrue(UserSettings.isUseBassBoost());
        assertTrue(bassBoost.getEnabled());
        // The first VerticalSeekBar found in eqView is taken as the strength bar.
        VerticalSeekBar strength = barsOf(eqView, VerticalSeekBar.class, new ArrayList<>()).get(0);
        assertTrue(strength.isEnabled());
        // Progress 600 becomes a strength of 600, both on the effect and in settings.
        strength.setProgress(600);
        assertEquals(600, bassBoost.getRoundedStrength());
        assertEquals(600, UserSettings.getBassBoostLevel());
        click(R.id.tgl_bb);
        assertFalse(strength.isEnabled());
        assertFalse(bassBoost.getEnabled());

        VolumeView volume = activity.findViewById(R.id.volume);
        // The touches below are placed by width, so the view must have been laid out.
        assertTrue(volume.getWidth() > 0);

        touch(volume, volume.getWidth() / 2f);
        float half = UserSettings.getVolume();
        // The middle of the track saves a volume between 0.3 and 0.7, and the player gets
        // volumeFromProgress of it, not the raw value.
        assertTrue(half > 0.3f && half < 0.7f);
        assertEquals(AudioMath.volumeFromProgress(half), playerVolume(), 0.001f);
        // a touch past the end of the track is the full volume
        touch(volume, volume.getWidth() * 2f);
        // The saved volume stops at 1 for a touch past the end.
        assertEquals(1f, UserSettings.getVolume(), 0.001f);
        assertEquals(AudioMath.volumeFromProgress(1f), playerVolume(), 0.001f);

        // Muting silences the player without changing the saved volume, so unmuting restores
        // volumeFromProgress(1).
        click(R.id.tgl_mute);
        assertTrue(UserSettings.isVolumeMute());
        assertEquals(0f, playerVolume(), 0.001f);
        click(R.id.tgl_mute);
        assertFalse(UserSettings.isVolumeMute());
        assertEquals(AudioMath.volumeFromProgress(1f), playerVolume(), 0.001f);
        // moving the volume while muted unmutes
        click(R.id.tgl_mute);
        touch(volume, volume.getWidth() / 2f);
        assertFalse(UserSettings.isVolumeMute());
        assertEquals(AudioMath.volumeFromProgress(UserSettings.getVolume()), playerVolume(), 0.001f);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream at 8, the max toggle raises it to 10 and turning it off restores
        // the 8 it replaced.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        click(R.id.tgl_max);
        assertTrue(UserSettings.isVolumeBoost());
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.tgl_max);
        assertFalse(UserSettings.isVolumeBoost());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(host.errors.isEmpty());
    }
}
