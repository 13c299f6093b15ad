package com.syterel.compactcassetteplayer_alax1972;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does around the app in a run: the media library with a few songs, the start of the launcher activity,
 * the delivery of startService intents to the playback service, the main looper and the background tasks.
 */
public class AppHost {

    public final HostMedia media = HostMedia.install();
    public final List<Intent> errors = new ArrayList<>();
    public ServiceController<MediaPlayerService> service;
    public ActivityController<ShowcaseActivity> controller;
    private static final AtomicInteger runningTasks = new AtomicInteger();

    /**
     * A new process: Robolectric keeps the app's statics from test to test, which Android would not, and runs the
     * app's background tasks one after another, counted so that settle() knows when they are done.
     */
    public AppHost() {
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(app()), "mAppContext", app());
        for (String field : new String[]{"mediaPlayer", "rewindPlayer", "currentSong", "pendingState"}) {
            ReflectionHelpers.setStaticField(MediaPlayerService.class, field, null);
        }
        ReflectionHelpers.setStaticField(Widget41.class, "currentSong", null);
        ReflectionHelpers.setStaticField(Widget41.class, "currentCover", null);
        ReflectionHelpers.setStaticField(Widget41.class, "playbackState", PlaybackState.NotAssigned);
        ReflectionHelpers.setStaticField(PlaybackQueue.class, "queue", null);
        PlaybackBroadcasts.setCurrentState(null);
        for (Class<?> settings : new Class<?>[]{UserSettings.class, Settings.class}) {
            for (Field field : settings.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().matches(".*(Loaded|Checked)")) {
                    ReflectionHelpers.setStaticField(settings, field.getName(), false);
                }
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            runningTasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    runningTasks.decrementAndGet();
                }
            });
        });
    }

    public AppHost withSongs() {
        media.addSong("Blue Monday", "New Order", "Power, Corruption and Lies", 240000, "/sdcard/Music/New Order/blue_monday.mp3");
        media.addSong("Age of Consent", "New Order", "Power, Corruption and Lies", 315000, "/sdcard/Music/New Order/age_of_consent.mp3");
        media.addSong("Atmosphere", "Joy Division", "Still", 250000, "/sdcard/Music/Joy Division/atmosphere.mp3");
        media.addSong("Ceremony", "Joy Division", "Still", 270000, "/sdcard/Music/Joy Division/ceremony.mp3");
        return this;
    }

    public ShowcaseActivity start() {
        settle();
        controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        settle();
        return controller.get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, the background tasks and the service's commands until nothing is left to do. */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = runningTasks.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent != null) {
                busy = true;
                if (service == null) service = Robolectric.buildService(MediaPlayerService.class).create();
                service.withIntent(intent).startCommand(0, 1);
            }
            Intent started = shadowOf(app()).peekNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("ErrorBoxActivity")) {
                errors.add(shadowOf(app()).getNextStartedActivity());
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
