/*
 * Opens the settings page from the showcase menu and taps preferences found by key in its list.
 * Each tap is checked against UserSettings and against what it visibly changes: the window's
 * keep-screen-on flag, the cassette label, or a recreated showcase. Choice preferences open a
 * DialogFragment, found by tag, whose rows are picked by enum ordinal. openSettings must run first
 * because it sets the shared fields host, activity and prefs.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.TitleFormat;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;
    private ShowcaseActivity activity;
    private ListView prefs;

    private void openSettings() {
        host = new AppHost().withSongs();
        activity = host.start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        host.settle();
        // The preferences sit in the list inside the settings pager, under the platform's list id.
        prefs = activity.findViewById(R.id.settings_pager).findViewById(android.R.id.list);
    }

    private Preference tap(String key) {
        // The preference is found by a linear search on its key, and performItemClick acts as a
        // tap on it. A missing key fails the test.
        for (int i = 0; i < prefs.getCount(); i++) {
            Preference pref = (Preference) prefs.getItemAtPosition(i);
            if (key.equals(pref.getKey())) {
                prefs.performItemClick(null, i, prefs.getItemIdAtPosition(i));
                host.settle();
                return pref;
            }
        }
        fail("no preference " + key);
        // fail throws, so this return is never reached.
        return null;
    }

    private View dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView();
    }

    private void choose(String tag, int position) {
        ListView list = dialog(tag).findViewById(R.id.list);
        // The built row, its position and the same number as id are passed; callers give an enum
        // ordinal as the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    private boolean keepsScreenOn() {
        // Only the FLAG_KEEP_SCREEN_ON bit of the window flags is tested.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void checkBoxesTakeEffectAndTheVersionAndPrivacyLinkShow() throws Exception {
        openSettings();
        // Insertion order is kept, so the boxes are tapped in this order, with notifications last.
        Map<String, BooleanSupplier> boxes = new LinkedHashMap<>();
        boxes.put("chk_notification_controls", UserSettings::isNotificationControls);
        boxes.put("chk_lock_screen_controls", UserSettings::isLockScreenControls);
        boxes.put("chk_rewind", UserSettings::isRewind);
        boxes.put("chk_rewind_sound_fx", UserSettings::isRewindSoundFx);
        boxes.put("chk_auto_pause", UserSettings::isAutoPause);
        boxes.put("chk_auto_play", UserSettings::isAutoPlay);
        boxes.put("chk_keep_screen_on", UserSettings::isKeepScreenOn);
        boxes.put("chk_setup_system_volume", UserSettings::isSetUpSystemVolume);
        boxes.put("chk_album_covers", UserSettings::isAlbumCovers);
        boxes.put("chk_cassette_backlight", UserSettings::isCassetteBacklight);
        boxes.put("chk_notifications", UserSettings::isUseNotifications);
        for (Map.Entry<String, BooleanSupplier> box : boxes.entrySet()) {
            boolean before = box.getValue().getAsBoolean();
            CheckBoxPreference pref = (CheckBoxPreference) tap(box.getKey());
            // Every box is tapped once, and both the stored setting and the checkbox must flip.
            assertEquals(box.getKey(), !before, box.getValue().getAsBoolean());
            assertEquals(box.getKey(), !before, pref.isChecked());
        }
        // Guards that all 11 boxes are covered.
        assertEquals(11, boxes.size());

        // keep screen on reaches the window of the showcase
        assertTrue(UserSettings.isKeepScreenOn());
        // The loop turned keep screen on from its default, off, to on, and the window follows it.
        assertTrue(keepsScreenOn());
        tap("chk_keep_screen_on");
        assertFalse(keepsScreenOn());

        // notifications off takes the notification controls with them
        tap("chk_notifications");
        // The loop turned notifications off, so this tap turns them back on.
        assertTrue(UserSettings.isUseNotifications());
        // Controls are turned on here so that switching notifications off has something to clear.
        tap("chk_notification_controls");
        assertTrue(UserSettings.isNotificationControls());
        tap("chk_notifications");
        assertFalse(UserSettings.isUseNotifications());
        assertFalse(UserSettings.isNotificationControls());
        // The checkbox row is unchecked too, not only the stored value.
        assertFalse(((CheckBoxPreference) prefs.getItemAtPosition(indexOf("chk_notification_controls"))).isChecked());

        Preference version = (Preference) prefs.getItemAtPosition(indexOf("pref_software_version"));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                version.getSummary());
        // The summary is the package's versionName, "1.0" here.
        assertEquals("1.0", version.getSummary());

        tap("pref_privacy_policy");
        // The policy opens an ACTION_VIEW intent with an https address, started through the
        // application.
        Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://"));
        assertTrue(host.errors.isEmpty());
    }

    private int indexOf(String key) {
        for (int i = 0; i < prefs.getCount(); i++) {
            if (key.equals(((Preference) prefs.getItemAtPosition(i)).getKey())) return i;
        }
        return -1;
    }

    @Test
    public void listsResetAndThemeTakeEffect() {
        openSettings();
        CassetteView cassette = activity.findViewById(R.id.cassette);
        // The first queued song's title and artist are read before anything changes.
        String title = PlaybackQueue.getQueue().get(0).getTitle();
        String artist = PlaybackQueue.getQueue().get(0).getArtist();

        tap("btn_label_writings");
        // Dialog rows follow enum declaration order, so an ordinal picks its value.
        choose("chooseLabelWritings", TitleFormat.Song.ordinal());
        assertEquals(TitleFormat.Song, UserSettings.getLabelWriting());
        // Song shows the title only; ArtistAndSong shows "artist - title".
        assertEquals(title, cassette.getCassetteLabel());
        tap("btn_label_writings");
        choose("chooseLabelWritings", TitleFormat.ArtistAndSong.ordinal());
        assertEquals(artist + " - " + title, cassette.getCassetteLabel());

        tap("btn_cassette_order");
        choose("chooseCassetteOrder", ReplaceMode.InListOrder.ordinal());
        assertEquals(ReplaceMode.InListOrder, UserSettings.getCassetteOrder());
        tap("btn_animation_quality");
        choose("chooseAnimationQuality", NoiseReduction.High.ordinal());
        assertEquals(NoiseReduction.High, UserSettings.getAnimationQuality());

        // cancel leaves the value as it was
        tap("btn_cassette_order");
        // Cancel closes the dialog and removes its fragment without storing a choice.
        dialog("chooseCassetteOrder").findViewById(R.id.cancel_button).performClick();
        host.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("chooseCassetteOrder"));
        assertEquals(ReplaceMode.InListOrder, UserSettings.getCassetteOrder());

        // reset asks first: "no" keeps the settings, "yes" resets them
        tap("chk_keep_screen_on");
        // Keep screen on is now on, so the reset below must clear both the setting and the window
        // flag.
        assertTrue(keepsScreenOn());
        tap("btn_reset_to_defaults");
        // No leaves every setting changed above as it was.
        dialog("cleanSettings").findViewById(R.id.negative_button).performClick();
        host.settle();
        assertEquals(ReplaceMode.InListOrder, UserSettings.getCassetteOrder());
        assertTrue(UserSettings.isKeepScreenOn());
        tap("btn_reset_to_defaults");
        dialog("cleanSettings").findViewById(R.id.positive_button).performClick();
        host.settle();
        // The defaults are Randomly, Mid, ArtistAndYear and keep screen off.
        assertEquals(ReplaceMode.Randomly, UserSettings.getCassetteOrder());
        assertEquals(NoiseReduction.Mid, UserSettings.getAnimationQuality());
        assertEquals(TitleFormat.ArtistAndYear, UserSettings.getLabelWriting());
        assertFalse(UserSettings.isKeepScreenOn());
        assertFalse(keepsScreenOn());
        assertFalse(((CheckBoxPreference) prefs.getItemAtPosition(indexOf("chk_keep_screen_on"))).isChecked());
        // A toast confirms the reset.
        assertEquals(activity.getString(R.string.pref_reset_to_defaults_done), ShadowToast.getTextOfLatestToast());

        // a new theme recreates the showcase in it
        tap("btn_theme");
        // Choosing Dark recreates the showcase; AppState then holds the new instance.
        choose("chooseTheme", CassetteColor.Dark.ordinal());
        assertEquals(CassetteColor.Dark, UserSettings.getTheme());
        ShowcaseActivity recreated = AppState.getShowcaseActivity();
        assertNotNull(recreated);
        assertNotSame(activity, recreated);
        assertTrue(host.errors.isEmpty());
    }
}
