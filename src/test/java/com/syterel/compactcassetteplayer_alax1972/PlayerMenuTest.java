/*
 * Robolectric tests of the player's popup menu, started through AppHost with its songs. The volume
 * slider and the mute toggle write to UserSettings, and the menu's first item switches full screen
 * on and off, swapping the PlayerFragment and FullscreenPlayerFragment that AppState reports as
 * playback controller. The helpers always look the player up through
 * AppState.getPlaybackController(), so they follow whichever fragment is shown at that moment.
 * Each action is followed by host.settle() so the work it queues has run before anything is
 * asserted, and menus are reached as Robolectric's latest popup window.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionManager;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.fragment.FullscreenPlayerFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.PlayerFragment;
import com.syterel.compactcassetteplayer_alax1972.ui.PlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {

    @Test
    public void volumeSliderAndMuteSetThePlayersVolume() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        PopupWindow popup = open(activity);
        assertTrue(popup.isShowing());
        SeekBar slider = popup.getContentView().findViewById(R.id.seekbar_volume);
        ToggleButton sound = popup.getContentView().findViewById(R.id.tgl_mute);
        // The slider's progress is the stored volume scaled to the slider's range and truncated by
        // the int cast: a volume of 0.5 on a range of 100 shows 50. A checked sound toggle means
        // sound on, since clicking it below turns mute on.
        assertEquals((int) (UserSettings.getVolume() * slider.getMax()), slider.getProgress());
        assertTrue(sound.isChecked());

        // A quarter of the range must come back as a stored volume of 0.25: on a range of 100,
        // progress 25 gives 25 / 100. The 0.01 tolerance absorbs the rounding when the range is
        // not divisible by 4.
        slider.setProgress(slider.getMax() / 4);
        host.settle();
        assertEquals(0.25f, UserSettings.getVolume(), 0.01f);
        slider.setProgress(slider.getMax());
        host.settle();
        assertEquals(1f, UserSettings.getVolume(), 0.01f);

        // mute: the slider is locked until the sound is switched back on
        sound.performClick();
        host.settle();
        assertTrue(UserSettings.isVolumeMute());
        assertFalse(slider.isEnabled());
        sound.performClick();
        host.settle();
        assertFalse(UserSettings.isVolumeMute());
        assertTrue(slider.isEnabled());

        // opened again, the menu shows what was set
        popup.dismiss();
        // The old slider reference belongs to the dismissed popup, so it is looked up again in the
        // new one; it must sit at its maximum because the last volume set was 1.
        popup = open(activity);
        slider = popup.getContentView().findViewById(R.id.seekbar_volume);
        assertEquals(slider.getMax(), slider.getProgress());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void fullScreenOnAndOffReplacesThePlayerShown() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();
        // Playback is started before the switch so the test can check that the Playing state
        // carries over to the new player fragment.
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        PlayerControl compact = AppState.getPlaybackController();
        assertEquals("Full screen on", item(open(activity)).getTitle());
        // open() leaves the popup showing, so it is dismissed before the menu is opened again from
        // the other player.
        shadowOf(AppHost.app()).getLatestPopupWindow().dismiss();

        clickFullScreen(activity, host);
        PlayerControl full = AppState.getPlaybackController();
        assertTrue(full instanceof FullscreenPlayerFragment);
        assertTrue(UserSettings.isFullScreenMode());
        assertFalse(((PlayerFragment) compact).isAdded());
        // The VU meter only exists in the compact player's view, so after the switch it is no
        // longer found in the activity.
        assertNull(activity.findViewById(R.id.vumeter));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(PlaybackState.Playing, full.getPlaybackState());
        assertEquals("Full screen off", item(open(activity)).getTitle());
        shadowOf(AppHost.app()).getLatestPopupWindow().dismiss();
        // Picking a cassette while full screen checks that the cassette grid reaches the full
        // screen player.
        pickCassette(activity, host, 1);

        clickFullScreen(activity, host);
        PlayerControl back = AppState.getPlaybackController();
        assertTrue(back instanceof PlayerFragment);
        assertFalse(((FullscreenPlayerFragment) full).isAdded());
        assertFalse(UserSettings.isFullScreenMode());
        assertEquals(PlaybackState.Playing, back.getPlaybackState());
        // The meter the activity finds must be the new compact fragment's own, not one left over
        // from the removed one.
        assertSame(((PlayerFragment) back).getView().findViewById(R.id.vumeter), activity.findViewById(R.id.vumeter));
        pickCassette(activity, host, 2);
        assertTrue(host.errors.isEmpty());
    }

    /** Opens the Cassettes tab, whose grids are to be in the window, and picks a cassette for the player shown. */
    static void pickCassette(ShowcaseActivity activity, AppHost host, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) activity.findViewById(R.id.settings_pager)).setCurrentItem(2);
        host.settle();
        GridView cassettes = activity.findViewById(R.id.grid_classic80);
        assertTrue(cassettes != null && cassettes.isAttachedToWindow());
        // The row view comes straight from the adapter, and the position doubles as the item id.
        cassettes.performItemClick(cassettes.getAdapter().getView(position, null, cassettes), position, position);
        host.settle();
        View player = ((android.support.v4.app.Fragment) AppState.getPlaybackController()).getView();
        // The player must now show the cassette at the same position of the Classic80 catalog
        // list, so the grid lists that era in catalog order.
        assertEquals(SessionManager.getCatalog().filterByEra(CassetteModel.Classic80).get(position).getLabel(),
                ((CassetteView) player.findViewById(R.id.cassette)).getCassetteInfo().getLabel());
    }

    /** Taps the menu button of the player shown. */
    static PopupWindow open(ShowcaseActivity activity) {
        View player = ((android.support.v4.app.Fragment) AppState.getPlaybackController()).getView();
        player.findViewById(R.id.btn_menu).performClick();
        // The menu button opens a popup that Robolectric records as the latest popup window, which
        // is what the callers then inspect.
        return shadowOf(AppHost.app()).getLatestPopupWindow();
    }

    static ActionMenuItem item(PopupWindow popup) {
        ListView list = popup.getContentView().findViewById(android.R.id.list);
        // Row 0 of the menu list is the full screen item, whose title reads on or off by the
        // current mode.
        return (ActionMenuItem) list.getItemAtPosition(0);
    }

    static void clickFullScreen(ShowcaseActivity activity, AppHost host) {
        PopupWindow popup = open(activity);
        ListView list = popup.getContentView().findViewById(android.R.id.list);
        // Clicking row 0 with its adapter id toggles the mode; the menu must close after the
        // click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        host.settle();
        assertFalse(popup.isShowing());
    }
}
