/*
 * Application object that sets up and tears down the player's process-wide pieces and serves as
 * the callback target for library loading and idle events. onCreate stores the singleton, then
 * initialize creates the audio effects and initializes AppLifecycle. It also starts a SongLoadTask
 * with this object as listener and starts a tracker on the external audio table.
 * onPlaylistSelected installs a loaded playlist into PlaybackQueue, falling back to
 * restoreLastSong when nothing came back, and announces PLAYLIST_LOADED. refresh releases what
 * initialize acquired and clears the singleton; onTerminate calls it.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.PlaybackProgressTracker;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.PlayerCallbacks;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.LibraryRefreshTask;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Media.SongLoadTask;
import com.syterel.compactcassetteplayer_alax1972.effects.BassBoostEffect;
import com.syterel.compactcassetteplayer_alax1972.effects.EqualizerEffect;
import com.syterel.compactcassetteplayer_alax1972.catalog.AppLifecycle;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.ui.PlaylistSelectListener;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class App extends Application implements PlayerCallbacks, Refreshable, PlaylistSelectListener {

    /**
     * Set in onCreate and cleared in refresh. getInstance and getAppContext are only usable in
     * between; getAppContext throws while this is null.
     */
    private static App instance;
    private EqualizerEffect equalizerEffect;
    private BassBoostEffect bassBoostEffect;
    private PlaybackProgressTracker libraryTracker;

    // init // (De-)init
    private void initialize() {
        equalizerEffect = new EqualizerEffect();
        bassBoostEffect = new BassBoostEffect();

        AppLifecycle.initializeAll();

        new SongLoadTask(getAppContext(), getInstance().getContentResolver(), this).execute();
        startLibraryTracker();

        logDeviceInfo();
    }

    private void logDeviceInfo() {
        AppLog.logDebug("App", "maxMemory: " + Long.toString(Runtime.getRuntime().maxMemory()));
        AppLog.logDebug("App", "memoryClass: " +
                Integer.toString(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));
        AppLog.logDebug("App", "screenDensity: " +
                Integer.toString((int) (getResources().getDisplayMetrics().density * 160f)));

        // Holds the density scale, not dots per inch, and each bucket's upper bound is a scale.
        // For example 2.625, logged above as 420, passes 2 and logs XXHDPI.
        float dpi = getResources().getDisplayMetrics().density;
        if (dpi <= .75D) AppLog.logDebug("App", "dpi: LDPI");
        else if (dpi <= 1f) AppLog.logDebug("App", "dpi: MDPI");
        else if (dpi <= 1.5) AppLog.logDebug("App", "dpi: HDPI");
        else if (dpi <= 2f) AppLog.logDebug("App", "dpi: XHDPI");
        else if (dpi <= 3f) AppLog.logDebug("App", "dpi: XXHDPI");
        else AppLog.logDebug("App", "dpi: XXXHDPI");
    }

    private void startLibraryTracker() {
        // Passing this hands the App to the tracker as its callbacks; the handle is kept so
        // stopLibraryTracker can stop it later.
        libraryTracker = PlaybackProgressTracker.create(App.getAppContext().getContentResolver(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this);
    }

    private void stopLibraryTracker() {
        libraryTracker.stop();
        libraryTracker = null;
    }
    // init

    // getters
    public EqualizerEffect getEqualizerEffect() {
        return equalizerEffect;
    }

    public BassBoostEffect getBassBoostEffect() {
        return bassBoostEffect;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
    // getters

    // public methods
    public static void recreateActivity() {
        if (AppState.getShowcaseActivity() != null) {
            AppState.getShowcaseActivity().recreate();
        }
    }

    /**
     * Appends the songs returned by MediaQuery.querySongs to the queue and saves the first one's
     * index and position as the current track. A null result changes nothing; an empty one is
     * appended but leaves the saved track as it was.
     */
    public void restoreLastSong() {
        Playlist list = MediaQuery.querySongs(
                getContentResolver(), 3);

        if (list != null) {
            PlaybackQueue.appendQueue(list, true);
            if (list.size() > 0) {
                SongInfo song = list.get(0);
                Settings.setTrackOrderId(song.getIndex());
                Settings.setTrackMusicId(song.getPosition());
            }
        }
    }
    // public methods

    // overrides
    @Override
    public void onPlaylistSelected(Playlist playlist) {
        // A null or empty playlist falls back to restoreLastSong, so the queue is filled from the
        // media store instead of being left empty.
        if (playlist == null || playlist.size() == 0) {
            restoreLastSong();
        } else {
            PlaybackQueue.setQueue(playlist, true);
        }

        // Sent after the queue has been set on either branch, so anything reacting to it sees the
        // new queue.
        PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_LOADED");

        if (AppState.getPlaylistFragment() != null) {
            AppState.getPlaylistFragment().refresh();
        }
    }

    @Override
    public void refresh() {
        // Undoes initialize step by step; after instance is cleared, getAppContext throws until a
        // new onCreate runs.
        stopLibraryTracker();

        if (equalizerEffect != null)
            equalizerEffect.release();

        if (bassBoostEffect != null)
            bassBoostEffect.release();

        AppLifecycle.releaseAll();

        instance = null;
    }

    @Override
    public void onIdleTimeout() {
        try {
            // The library rescan starts only while the showcase activity exists; any error is
            // reported, not thrown.
            if (AppState.getShowcaseActivity() != null) {
                new LibraryRefreshTask(getInstance().getContentResolver()).execute();
            }
        } catch (Exception ex) {
            ErrorReporter.reportError(ex);
        }
    }

    @Override
    public void onCreate() {
        AppLog.resetTimer();
        super.onCreate();
        // Assigned before initialize, which reads it through getInstance and getAppContext.
        instance = this;

        initialize();
    }

    @Override
    public void onTerminate() {
        refresh();
        super.onTerminate();
    }
    // overrides
}
