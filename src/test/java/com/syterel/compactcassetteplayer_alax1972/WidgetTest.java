/*
 * Exercises the Widget41 home-screen widget. Robolectric's AppWidgetManager shadow creates it and
 * inflates its views, and taps fire the widget's PendingIntents. Shown text, the cover (checked
 * with AlbumArtTest's helpers) and button backgrounds are compared with the player's state and
 * UserSettings. A background is read as a resource name from View's private mBackgroundResource
 * field. Other tests broadcast straight to the widget, with none placed or across themes, and
 * count its receivers.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host with songs.
     */
    private final AppHost host = new AppHost().withSongs();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(AppHost.app());

    @Test
    public void showsTheTrackAndItsPlayForwardShuffleAndRepeatButtonsWork() throws Exception {
        String still = AlbumArtTest.coverFile();
        // The cover is registered for the album before start, so the queue's second song has art
        // and the first has none.
        host.media.setAlbumArt("Still", still);
        host.start();
        int widget = shadowOf(widgets).createWidget(Widget41.class, R.layout.xb_widget_41);
        host.settle();
        // Before playing, the play button shows its play selector.
        assertEquals("xb_key_play_selector", background(widget, R.id.wgt_play));
        // the queue: Age of Consent (5:15, no cover), Atmosphere (4:10, Still), Blue Monday

        click(widget, R.id.wgt_play);
        assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getCurrentState());
        // The duration is shown as minutes and seconds in brackets, 5:15 for the first song.
        assertShows(PlaybackQueue.getQueue().get(0), "[5:15]", widget);
        assertEquals("xb_key_stop_fired_selector", background(widget, R.id.wgt_play));
        // The first song has no cover, so the placeholder is shown.
        AlbumArtTest.assertPlaceholder(cover(widget));

        click(widget, R.id.wgt_fwd);
        assertShows(PlaybackQueue.getQueue().get(1), "[4:10]", widget);
        AlbumArtTest.assertCover(still, cover(widget));

        // Shuffle and repeat are toggled relative to their start values, and each is toggled back
        // by the end.
        boolean shuffle = UserSettings.isShuffle();
        click(widget, R.id.wgt_shuffle);
        assertEquals(!shuffle, UserSettings.isShuffle());
        assertEquals(shuffle ? "xb_tgl_shuffle_off" : "xb_tgl_shuffle_on", background(widget, R.id.wgt_shuffle));

        boolean repeat = UserSettings.isContinuous();
        // The id is spelled wgt_respeat as the layout declares it.
        click(widget, R.id.wgt_respeat);
        assertEquals(!repeat, UserSettings.isContinuous());
        assertEquals(repeat ? "xb_tgl_repeat_off" : "xb_tgl_repeat_on", background(widget, R.id.wgt_respeat));
        click(widget, R.id.wgt_respeat);
        assertEquals(repeat, UserSettings.isContinuous());

        click(widget, R.id.wgt_play);
        assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getCurrentState());
        assertEquals("xb_key_play_selector", background(widget, R.id.wgt_play));
        click(widget, R.id.wgt_shuffle);
        assertEquals(shuffle, UserSettings.isShuffle());
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void buttonsWorkWithNoWidgetPlacedAndTheLayoutFollowsTheTheme() {
        host.start();
        boolean shuffle = UserSettings.isShuffle();
        // An explicit broadcast to Widget41 with the action prefix plus TOGGLE_SHUFFLE flips
        // shuffle even though no widget has been created yet.
        AppHost.app().sendBroadcast(new Intent(Widget41.actionPrefix + ".TOGGLE_SHUFFLE").setClass(AppHost.app(), Widget41.class));
        host.settle();
        assertEquals(!shuffle, UserSettings.isShuffle());
        AppHost.app().sendBroadcast(new Intent(Widget41.actionPrefix + ".TOGGLE_SHUFFLE").setClass(AppHost.app(), Widget41.class));
        host.settle();
        assertEquals(shuffle, UserSettings.isShuffle());

        int widget = shadowOf(widgets).createWidget(Widget41.class, R.layout.xb_widget_41);
        // Each theme name is paired with the prefix of its layout and selectors; Carbon, for
        // example, expects xc_widget_41 and xc_key_play_selector.
        String[][] themes = {{"Dark", "xd"}, {"Gunmetal", "xg"}, {"Carbon", "xc"}, {"Beige", "xb"}};
        for (String[] theme : themes) {
            UserSettings.setTheme(CassetteColor.valueOf(theme[0]));
            // the launcher asks for an update, as it does when the widget is placed or shown again
            AppHost.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(AppHost.app(), Widget41.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
            host.settle();
            View view = shadowOf(widgets).getViewFor(widget);
            // getSourceLayoutResId gives the layout the widget's RemoteViews were built from.
            assertEquals(theme[1] + "_widget_41", view.getResources().getResourceEntryName(view.getSourceLayoutResId()));
            assertEquals(theme[1] + "_key_play_selector", background(widget, R.id.wgt_play));
        }
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void itsButtonsLeaveOneReceiverOfThePlayersBroadcasts() {
        host.start();
        int widget = shadowOf(widgets).createWidget(Widget41.class, R.layout.xb_widget_41);
        host.settle();
        click(widget, R.id.wgt_play);
        click(widget, R.id.wgt_fwd);
        click(widget, R.id.wgt_shuffle);
        click(widget, R.id.wgt_shuffle);

        // The support LocalBroadcastManager keeps its receivers as keys of its private mReceivers
        // map, read here by name.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(AppHost.app()), "mReceivers");
        int widgetReceivers = 0;
        for (BroadcastReceiver receiver : receivers.keySet()) {
            if (receiver instanceof WidgetReceiver) widgetReceivers++;
        }
        // After several taps there is exactly one WidgetReceiver, so a tap does not register
        // another.
        assertEquals(1, widgetReceivers);
        assertTrue(host.errors.isEmpty());
    }

    /** Taps a button on the widget, as the launcher hands the tap to its PendingIntent. */
    private void click(int widget, int button) {
        // The view is the one the shadow inflated for this widget, and performClick fires the
        // button's PendingIntent.
        shadowOf(widgets).getViewFor(widget).findViewById(button).performClick();
        host.settle();
    }

    private void assertShows(SongInfo song, String duration, int widget) {
        View view = shadowOf(widgets).getViewFor(widget);
        assertEquals(song.getTitle(), ((TextView) view.findViewById(R.id.wgt_track)).getText().toString());
        assertEquals(song.getArtist(), ((TextView) view.findViewById(R.id.wgt_artist)).getText().toString());
        assertEquals(duration, ((TextView) view.findViewById(R.id.wgt_duration)).getText().toString());
    }

    private ImageView cover(int widget) {
        return shadowOf(widgets).getViewFor(widget).findViewById(R.id.wgt_album_cover);
    }

    /** The drawable resource that the widget set as a button's background. */
    private String background(int widget, int button) {
        View view = shadowOf(widgets).getViewFor(widget).findViewById(button);
        // getResourceEntryName throws if no background resource was set, since the field then
        // holds 0.
        return view.getResources().getResourceEntryName(ReflectionHelpers.<Integer>getField(view, "mBackgroundResource"));
    }
}
