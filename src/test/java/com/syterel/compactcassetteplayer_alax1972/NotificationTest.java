/*
 * Plays the sample library through ShowcaseActivity and checks the playback notification posted
 * under id 1. It also checks the lock-screen state, read by reflection from the service's
 * RemoteControlClient. send finds a notification button by its intent's action, fires it as a tap
 * would and settles the host. assertShows and assertLockScreen compare what is shown with a queued
 * song. The second test turns each setting off and checks that it takes effect.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.RemoteControlClient;
import android.media.session.PlaybackState;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the playback notification and the lock-screen controls. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The common prefix of the service's actions; send appends "NEXT", "PREV" or "PAUSE".
     */
    private static final String ACTIONS = "com.syterel.compactcassetteplayer_alax1972.";

    /**
     * JUnit makes a new instance per test method, so each test gets its own host and library.
     */
    private final AppHost host = new AppHost().withSongs();

    @Test
    public void showsTitleArtistAndCoverWithPreviousPauseAndNextThatWork() throws Exception {
        String still = AlbumArtTest.coverFile();
        // Only "Still" gets a cover, so the first queued song shows the default art and the second
        // shows the cover.
        host.media.setAlbumArt("Still", still);
        ShowcaseActivity activity = host.start();
        // the queue: Age of Consent (no cover), Atmosphere (Still), Blue Monday
        SongInfo first = PlaybackQueue.getQueue().get(0);
        SongInfo second = PlaybackQueue.getQueue().get(1);

        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        Notification notification = notification();
        assertShows(first, notification);
        Bitmap defaultArt = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.xg_cover_album_large)).getBitmap();
        // The art is told apart by bitmap width only: the default drawable's width against the
        // large icon's.
        assertEquals(defaultArt.getWidth(), notification.getLargeIcon().getBitmap().getWidth());
        assertLockScreen(first, PlaybackState.STATE_PLAYING);

        // NEXT moves to the second queued song, whose notification then carries Still's cover.
        send(notification, "NEXT");
        notification = notification();
        assertShows(second, notification);
        assertNotEquals(defaultArt.getWidth(), notification.getLargeIcon().getBitmap().getWidth());
        assertLockScreen(second, PlaybackState.STATE_PLAYING);

        send(notification, "PREV");
        notification = notification();
        assertShows(first, notification);

        send(notification, "PAUSE");
        // Pausing removes the notification, while the lock screen stays on the song, marked as
        // paused.
        assertNull(notification());
        assertLockScreen(first, PlaybackState.STATE_PAUSED);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void lockScreenControlsAndTheNotificationOnlyWhenTheirSettingsAreOn() {
        UserSettings.setLockScreenControls(false);
        ShowcaseActivity activity = host.start();
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        // The notification still shows, but with lock-screen controls off the service never sets
        // remoteControlClient.
        assertEquals(PlaybackQueue.getQueue().get(0).getTitle() + " (playing)", text(notification(), Notification.EXTRA_TEXT));
        assertNull(ReflectionHelpers.getField(host.service.get(), "remoteControlClient"));

        // This tap pauses. The next one resumes playing after notifications are switched off, so
        // no notification should appear.
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        UserSettings.setUseNotifications(false);
        activity.findViewById(R.id.key_play).performClick();
        host.settle();
        assertEquals(com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState.Playing,
                PlaybackBroadcasts.getCurrentState());
        assertNull(notification());
        assertTrue(host.errors.isEmpty());
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under id 1, which is how pause and the notification
        // setting are checked.
        return shadowOf(manager).getNotification(1);
    }

    private static String text(Notification notification, String key) {
        CharSequence text = notification.extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    private static void assertShows(SongInfo song, Notification notification) {
        assertEquals(AppHost.app().getString(R.string.app_name), text(notification, Notification.EXTRA_TITLE));
        assertEquals(song.getTitle() + " (playing)", text(notification, Notification.EXTRA_TEXT));
        assertEquals(song.getArtist(), text(notification, Notification.EXTRA_SUB_TEXT));
    }

    /** Taps the notification button whose intent carries the given service action. */
    private void send(Notification notification, String action) throws Exception {
        // Matches on the saved intent's action, then asserts that the button's PendingIntent
        // targets a service, so the tap goes straight to it.
        for (Notification.Action button : notification.actions) {
            if (shadowOf(button.actionIntent).getSavedIntent().getAction().equals(ACTIONS + action)) {
                assertTrue(shadowOf(button.actionIntent).isServiceIntent());
                button.actionIntent.send();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no " + action + " button");
    }

    /** What the lock screen shows: the framework's media session of the service's RemoteControlClient. */
    private void assertLockScreen(SongInfo song, int state) {
        // Reads private fields by reflection; the field names must match those in the service and
        // in the framework's RemoteControlClient.
        RemoteControlClient client = ReflectionHelpers.getField(host.service.get(), "remoteControlClient");
        assertNotNull(client.getMediaSession());
        MediaMetadata metadata = ReflectionHelpers.getField(client, "mMediaMetadata");
        assertEquals(song.getTitle(), metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        // The song's artist is expected under the album-artist key, not the plain artist key.
        assertEquals(song.getArtist(), metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST));
        assertEquals(song.getDuration(), metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        PlaybackState playback = ReflectionHelpers.getField(client, "mSessionPlaybackState");
        assertEquals(state, playback.getState());
        // The session must offer skip to next, so the lock screen shows a next control.
        assertTrue((playback.getActions() & PlaybackState.ACTION_SKIP_TO_NEXT) != 0);
    }
}
