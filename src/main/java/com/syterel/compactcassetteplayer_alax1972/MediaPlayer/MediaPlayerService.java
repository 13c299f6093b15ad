package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.AppLog;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.helpers.AudioFocusHelper;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.helpers.SongHistory;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.FocusState;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;

import java.util.LinkedList;

/**
 * MediaPlayerService is responsible for playing music using the built in MediaPlayer API.
 */
public class MediaPlayerService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, AudioFocusListener {
    /** 
     * Gets track order id from song.
     * @param song Song info
     * @return Track order id
     */
    private int getTrackOrderId(SongInfo song) {
        // -1 is the "no song" sentinel that every index helper and caller checks.
        return song != null ? song.getIndex() : -1;
    }
    /**
     * Builds a notification.
     * It depends on SDK version so we delegate it.
     * @param builder Notification builder
     * @return Notification
     */
    private Notification buildNotification(Notification.Builder builder) {
        // Build.VERSION_CODES.JELLY_BEAN is SDK 16. Older platforms only have getNotification().
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                ? builder.getNotification() : builder.build();
    }
    /** 
     * Sets playback volume.
     * @param value New value
     */
    private void setVolume(float value) {
        // The value is always stored, but it is applied only while focus is held. When focus
        // returns, startPlayback applies the stored value.
        volume = value;
        if (audioFocus == FocusState.Focused && mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }
    /** 
     * Chooses track.
     * @param orderId Track order id
     * @param musicId Track music id
     */
    private void chooseTrack(int orderId, long musicId) {
        // -1 is also the value used when the extra is missing.
        if (orderId == -1)
            return;
        currentSong = getSongAt(orderId);

        // The music id must match the song at that order id, so a command made against an older
        // queue loads nothing. The song is only loaded, not started.
        if (currentSong != null && currentSong.getPosition() == musicId)
            loadSongPaused(currentSong);
    }
    /** 
     * Handles intent.
     * @param intent Intent
     */
    private void handleIntent(Intent intent) {
        // PLAYLIST_LOADED bypasses the queue and releases it. Any other command is held while a
        // track is being retrieved or prepared, or before the playlist is ready, and is replayed
        // in arrival order.
        if ("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_LOADED".equals(intent.getAction())) {
            playlistReady = true;
            flushQueue();
        } else if (playbackState != PlaybackState.Retrieving
                && playbackState != PlaybackState.Preparing
                && playlistReady) {
            dispatchAction(intent);
        } else {
            enqueueIntent(intent);
        }
    }
    /**
     * Puts intent to queue.
     * @param intent Intent
     */
    private void enqueueIntent(Intent intent) {
        commandQueue.offerLast(intent);
    }
    /**
     * Sets stream volume.
     * <p>Maximum volume is used if boost is enabled, otherwise it uses 80%.
     * @param audioManager Audio manager
     */
    private void applyStreamVolume(AudioManager audioManager) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The 0.8 factor is truncated. For example, a maximum of 15 gives (int)12.0 = 12 and a
        // maximum of 7 gives 5. Flag 0 changes the volume without showing the system volume UI.
        if (UserSettings.isSetUpSystemVolume()) {
            if (UserSettings.isVolumeBoost())
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            else
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume * 0.8f), 0);
        }

        if (UserSettings.isVolumeMute()) {
            setMuted(true);
        }
    }
    /** 
     * Plays song.
     * @param song Song to play
     * @param deferredState Deferred playback state
     */
    private void loadSong(SongInfo song, PlaybackState deferredState) {
        if (song == null)
            return;

        try {
            // The state to enter once preparation ends; onPrepared applies it, so the same load
            // can end up playing or paused.
            pendingState = deferredState;
            // Assigned directly, so no Stopped broadcast is sent and previousState is left
            // unchanged.
            playbackState = PlaybackState.Stopped;
            releasePlayers(false);

            prepareMediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), song.getUri());

            // From here until onPrepared, handleIntent queues incoming commands instead of running
            // them.
            playbackState = PlaybackState.Preparing;

            showNotification(song.getTitle() + " (" +
                    getResources().getString(R.string.service_loading_mode) + ")");
            setUpRemoteControl(song);

            mediaPlayer.prepareAsync();
            updateWifiLock();
        } catch (Exception e) {
            Log.e("MediaPlayerService", "Exception caused playing song", e);
            setState(PlaybackState.Stopped);
        }
    }
    /**
     * Dispatches action.
     * @param intent Request intent
     */
    private void dispatchAction(Intent intent) {
        String action = intent.getAction();
        // An intent without an action is ignored.
        if (action == null) return;
        if (action.equals("com.syterel.compactcassetteplayer_alax1972.GET_STATE")) {
            sendState();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.GET_SESSION_ID")) {
            sendAudioSessionId();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.GET_POSITION")) {
            sendPosition();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.SET_SHUFFLE")) {
            shuffleEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SHUFFLE", false);
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.SET_CONTINUOUS")) {
            // Continuous play is the default when the extra is missing.
            continuousEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayer_alax1972.KEY_CONTINUOUS", true);
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED")) {
            onPlaylistUpdated();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.CHOOSE_TRACK")) {
            chooseTrack(intent.getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_ORDER_ID", -1),
                    intent.getLongExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", -1));
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.SEEK_TO")) {
            seekTo(intent.getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_POSITION", -1));
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.PLAY")) {
            play();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.TOGGLE_PLAYBACK")) {
            togglePlayback();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.PAUSE")) {
            pause();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.STOP")) {
            stop();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.PREV")) {
            previousOrRestart();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.NEXT")) {
            playNext();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.REWIND")) {
            rewind();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.SET_VOLUME")) {
            // The volume defaults to 1.0 when the extra is missing.
            setVolume(intent.getFloatExtra("com.syterel.compactcassetteplayer_alax1972.KEY_VOLUME", 1.0f));
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.SET_VOLUME_MUTE")) {
            setMuted(intent.getBooleanExtra("com.syterel.compactcassetteplayer_alax1972.KEY_VOLUME_MUTE", false));
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.PAUSE_BECOMING_NOISY")) {
            pauseOnNoisy();
        } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.HEADSET_PLUGGED")) {
            // when a headset is plugged in while paused we resume playing
            if (playbackState == PlaybackState.Paused)
                play();
        }
    }
    /** 
     * Loads song in paused mode.
     * @param song Song to play
     */
    private void loadSongPaused(SongInfo song) {
        loadSong(song, PlaybackState.Paused);
    }
    /** Current playback state. */
    private PlaybackState playbackState;
    /** Previous playback state. A value of the previous <b>playbackState</b>. */
    private PlaybackState previousState;
    /**
     * Static fields outlive a single service instance. onDestroy clears currentSong, the history
     * and the queue.
     */
    private static SongInfo currentSong;
    private FocusState audioFocus = FocusState.NoFocusNoDuck;
    /** Audio focus helper. Only used in Android 2.2+/SDK version 8+.*/
    AudioFocusHelper audioFocusHelper = null;
    /** Audio volume. */
    private float volume;
    /** Indicates whether the wifi should be kept on. */
    private boolean keepWifiAwake = false;
    private NotificationManager notificationManager;
    /**
     * One fixed id, so each update replaces the same notification instead of adding another.
     */
    private final int notificationId = 1;
    private Notification.Builder notificationBuilder = null;
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer rewindPlayer;
    private static SongHistory recentSongs;
    private static PlaybackState pendingState;
    private boolean songLoaded = false;
    private boolean headsetPaused = false;
    private boolean released = false;
    /**
     * Holds only Intents. flushQueue casts each entry back.
     */
    private static LinkedList commandQueue;
    private boolean shuffleEnabled;
    private boolean continuousEnabled;
    private long lastPosition = 0;
    private int lastTrackIndex = 0;
    private int repeatCount = 0;
    private WifiManager.WifiLock wifiLock;
    private AudioManager audioManager;
    private RemoteControlClient remoteControlClient;
    private ComponentName receiverName;
    private boolean playlistReady = false;
    private boolean volumeMuted = false;
    private float volumeBeforeMute = 0.0f;
    private boolean suppressStateNotify;
    /**
     * Sets state value.
     * <p>It also sends broadcast message if needed.
     * @param value New value
     */
    public void setState(PlaybackState value) {
        // previousState always holds the state from just before the last setState. play() and
        // pause() read it to leave Rewinding. Direct assignments to playbackState skip both this
        // update and the broadcast.
        previousState = playbackState;
        playbackState = value;
        if (!suppressStateNotify)
            PlayerBroadcasts.sendServiceState(this, playbackState);
    }
    /**
     * Shows the song notification.
     * @param message New message to show on notification
     */
    void showNotification(String message) {
        if (UserSettings.isUseNotifications()) {
            new NotificationTask(this, notificationBuilder, notificationId, currentSong).execute(message);
        }
    }
    /** 
     * Stops song playback and releases resources. 
     * @param force <b>True</b> ignores the state filter
     * and forces releasing of player resources;
     * otherwise, it will check for valid player states.
     */
    void stopPlayback(boolean force) {
        if (playbackState == PlaybackState.Playing ||
                playbackState == PlaybackState.Rewinding ||
                playbackState == PlaybackState.Paused || force) {
            // The position is read only in Playing or Paused, where a prepared player exists.
            if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused)
                Settings.setTrackPosition(mediaPlayer.getCurrentPosition());

            // Listeners are told Stopped. The NotAssigned assignment below is not broadcast.
            setState(PlaybackState.Stopped);

            // Let go of all resources...
            releasePlayers(true);
            abandonAudioFocus();
            stopSelf();
            playbackState = PlaybackState.NotAssigned;
            
            if (remoteControlClient != null) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                audioManager.unregisterRemoteControlClient(remoteControlClient);
                remoteControlClient = null;
            }
        }
    }
    /** Rewinds the mp3 tape on media player. */
    void rewind() {
        // Pausing first makes rewind() record Paused or Stopped as previousState, which play() and
        // pause() later return to.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding)
            pause();

        if (UserSettings.isRewindSoundFx()) {
            requestAudioFocus();
            prepareRewindPlayer();   // Prepare rewind mp3 (on every rewind)
            // Example: a volume of 0.6 gives 0.3 for the rewind sound.
            rewindPlayer.setVolume(volume * 0.5f, volume * 0.5f); // half the volume of the media player
            rewindPlayer.start();
        }

        setState(PlaybackState.Rewinding);
    }
    /** Stops and releases Media Player and Rewind Player resources */
    void releasePlayers(boolean fullRelease) {
        // Without fullRelease only foreground status and the wifi lock are dropped. The player
        // stays prepared, so a paused track resumes where it left off. wifiLock is created in
        // onCreate and must exist before this runs.
        stopForeground(true);

        if (fullRelease && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // The effects are created on this player's audio session, so they are released
            // together with it.
            App.getInstance().getEqualizerEffect().release();
            App.getInstance().getBassBoostEffect().release();
        }

        if (fullRelease && rewindPlayer != null) {
            rewindPlayer.reset();
            rewindPlayer.release();
            rewindPlayer = null;
        }

        if (wifiLock.isHeld())
            wifiLock.release();
    }
    /** Lazy creating of a new RewindPlayer if needed and
     * loading of the <b>Rewind Sound Fx</b> asset. */
    void prepareRewindPlayer() {
        // Create a new rewind player if needed...
        if (rewindPlayer == null) {
            // Created and prepared once, synchronously from the asset. Later rewinds only seek it
            // back to 0.
            rewindPlayer = new MediaPlayer();
            rewindPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            try {
                AssetFileDescriptor descriptor = getAssets().openFd("rewind_sound_fx_low.mp3");
                rewindPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                rewindPlayer.prepare();
            } catch (Exception e) {
                Log.e("MediaPlayerService", "Exception was thrown on createRewindPlayerIfNeeded", e);
            }
        } else {
            rewindPlayer.seekTo(0);
        }
    }
    /** Called when audio focus is lost; <b>duckValue</b> tells whether ducking is allowed. */
    @Override
    public void onDuckChange(boolean duckValue) {
        // startPlayback then pauses the player (NoDuck) or lowers it to 0.1 (CanDuck).
        // playbackState stays Playing so focus gain can resume.
        audioFocus = duckValue ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;

        if (mediaPlayer != null && mediaPlayer.isPlaying())
            startPlayback();
    }
    /** Called when audio focus is gained. */
    @Override
    public void onGainedFocus() {
        audioFocus = FocusState.Focused;

        // Playback resumes only if it is still logically Playing. A pause made meanwhile is kept.
        if (playbackState == PlaybackState.Playing)
            startPlayback();
    }
    /** Pauses the rewind sound. */
    void pauseRewind() {
        if (rewindPlayer != null)
            rewindPlayer.pause();
    }
    /** Gets the previous song on the playlist relative to current.
     * Otherwise just restarts the current playing track.
     * This method is called when <b>Restart/PlayPrevious</b> button is pressed
     */
    void previousOrRestart() {
        // stop reverse-play
        if (playbackState == PlaybackState.Rewinding)
            pause();

        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
            // Restart the current song (if more than 10 secs from the beginning)
            // moving the playhead to the beginning.
            if (mediaPlayer.getCurrentPosition() > 10000) {
                mediaPlayer.seekTo(0);
                PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
            } else {
                playPrevious();
            }
        }
    }
    /** Gets the previous song on the playlist relative to current */
    void playPrevious() {
        // stop reverse-play
        if (playbackState == PlaybackState.Rewinding)
            pause();

        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
            // A result of -1 from the navigator, or no current song (order id -1), means no track
            // is loaded.
            int prevOrderId = getPrevIndex(getCurrentIndex());
            if (prevOrderId != -1) {
                currentSong = getSongAt(prevOrderId);
                if (currentSong != null) {
                    requestAudioFocus();
                    // Passing the current state keeps it: a paused player loads the previous track
                    // paused, a playing one keeps playing.
                    loadSong(currentSong, playbackState);
                }
            }
        }
    }
    /** Gets the next song on the playlist relative to current. */
    void playNext() {
        // stop reverse-play
        if (playbackState == PlaybackState.Rewinding)
            pause();

        if (playbackState == PlaybackState.Playing || 
                playbackState == PlaybackState.Paused ||
                playbackState == PlaybackState.Rewinding) {
            int nextOrderId = getNextIndex(getCurrentIndex());
            if (nextOrderId != -1){
                currentSong = getSongAt(nextOrderId);
                if (currentSong != null) {
                    requestAudioFocus();
                    // Same rule as playPrevious: the new track takes on the current playing or
                    // paused state.
                    loadSong(currentSong, playbackState);
                }
            }
        }
    }
    /** 
     * Gets song at an order id relative to queue.
     * @param orderId Track order id
     * @return Song info
     */
    private SongInfo getSongAt(int orderId) {
        Playlist playlist = PlaybackQueue.getQueue();
        // Returns null for a missing queue or an order id out of range, including the -1 sentinel.
        return playlist != null && orderId >= 0 &&
                orderId < playlist.size() ? playlist.get(orderId) : null;
    }
    /** Gets the next track order ID relative to current. */
    private int getNextIndex(int orderId) {
        return PlaybackQueue.getNavigator().nextIndex(orderId);
    }
    /** Gets the previous track order ID relative to current. */
    private int getPrevIndex(int orderId) {
        return PlaybackQueue.getNavigator().previousIndex(orderId);
    }
    /** Gets the current track index (ID). */
    private int getCurrentIndex() {
        return getTrackOrderId(currentSong);
    }
    /** Requests audio focus. */
    void requestAudioFocus() {
        // Before SDK 8 there is no helper, and onCreate already marks focus as held.
        if (audioFocus != FocusState.Focused && audioFocusHelper != null
                && audioFocusHelper.requestFocus())
            audioFocus = FocusState.Focused;
    }
    /** Abandons audio focus. */
    void abandonAudioFocus() {
        if (audioFocus == FocusState.Focused && audioFocusHelper != null
                && audioFocusHelper.abandonFocus())
            audioFocus = FocusState.NoFocusNoDuck;
    }
    private void play() {
        // rewind() always pauses first, so previousState is Paused or Stopped here. Paused resumes
        // the loaded track below; Stopped reloads the current song.
        if (playbackState == PlaybackState.Rewinding) {
            pauseRewind();

            // set the state to what we were before reverse play
            playbackState = previousState;
        }

        if (playbackState == PlaybackState.Stopped || playbackState == PlaybackState.NotAssigned) {
            requestAudioFocus();
            if (currentSong != null)
                playSong(currentSong);
        } else if (playbackState == PlaybackState.Paused) {
            requestAudioFocus();
            showNotification(currentSong.getTitle() + " (" +
                    getResources().getString(R.string.service_playing_mode) + ")");
            setState(PlaybackState.Playing);
            startPlayback();
            if (remoteControlClient != null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            else
                setUpRemoteControl(currentSong);
        }
    }
    /** Starts or pauses the media player according to the audio focus. */
    private void startPlayback() {
        // The focus state decides what happens: NoFocusNoDuck pauses, NoFocusCanDuck plays at 0.1
        // volume, Focused plays at the stored volume.
        if (audioFocus == FocusState.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if playbackState is Playing. But we stay in the Playing state
            // so that we know we have to resume playback once we get the focus back.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            return;
        } else if (audioFocus == FocusState.NoFocusCanDuck) {
            mediaPlayer.setVolume(0.1f, 0.1f);  // we'll be relatively quiet
        } else {
            mediaPlayer.setVolume(volume, volume); // we can be loud
        }

        // Start from the beginning if the saved position is at the end of the track
        if (currentSong != null && Settings.getTrackPosition() >= currentSong.getDuration() - 10)
            seekTo(0);

        // Start playing if not already
        if (!mediaPlayer.isPlaying())
            mediaPlayer.start();
    }
    /** Toggles media player between <b>Play</b> or <b>Pause</b> state */
    void togglePlayback() {
        // Restores the last track after the service has restarted. Both saved ids must be set, and
        // the song now at the saved order id must still have the saved music id. Otherwise nothing
        // is restored.
        if (PlaybackQueue.getQueue() != null && currentSong == null) {
            int restoreOrderId = Settings.getTrackOrderId();
            long restoreMusicId = Settings.getTrackMusicId();

            if (restoreOrderId != -1 && restoreMusicId != -1) {
                currentSong = getSongAt(restoreOrderId);

                if (currentSong != null && currentSong.getPosition() == restoreMusicId) {
                    int restorePosition = Settings.getTrackPosition();

                    // The seek is queued rather than run now. play() below starts an asynchronous
                    // load, and the seek runs when onPrepared flushes the queue. seekTo treats
                    // positions under 10 s as 0, so 8000 restarts the track.
                    if (restorePosition > 0)
                        enqueueIntent(new Intent("com.syterel.compactcassetteplayer_alax1972.SEEK_TO")
                                .putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_POSITION", restorePosition));
                }
            }
        }

        // Playing and Rewinding pause. Paused, Stopped and NotAssigned play. Other states fall to
        // pause(), which ignores them.
        if (playbackState != PlaybackState.Paused &&
                playbackState != PlaybackState.Stopped &&
                playbackState != PlaybackState.NotAssigned)
            pause();
        else
            play();
    }
    /** Pauses the media player */
    void pause() {
        // Pause reverse-play
        if (playbackState == PlaybackState.Rewinding) {
            // The state goes back to Paused only if playback was paused before the rewind.
            // Otherwise it becomes Stopped.
            pauseRewind();

            // Return to the state we had before reverse play.
            if (previousState == PlaybackState.Paused)
                setState(PlaybackState.Paused);
            else
                setState(PlaybackState.Stopped);
        } else if (playbackState == PlaybackState.Playing) {
            // The position is saved before the player pauses, so togglePlayback can restore it
            // after a restart.
            Settings.setTrackPosition(mediaPlayer.getCurrentPosition());
            setState(PlaybackState.Paused);
            mediaPlayer.pause();
            // The player is kept so it can resume; only foreground status and the wifi lock are
            // released.
            releasePlayers(false);
            
            if (remoteControlClient != null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }
    /** Pauses the media player becoming noisy */
    void pauseOnNoisy() {
        // Pause the media player and show a toast message.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding) {
            Toast.makeText(getApplicationContext(), App.getInstance().getResources().getString(R.string.auto_pause_message),
                    Toast.LENGTH_SHORT).show();
            pause();
        }
    }
    void stop() {
        stopPlayback(false);
    }
    /** Loads a song and starts playing it once it is prepared. */
    private void playSong(SongInfo song) {
        loadSong(song, PlaybackState.Playing);
    }
    /** Called by Android SDK when initializing the Service on Context.startService().
     * This method is only called once the very first time it is requested */
    @Override
    public void onCreate() {
        previousState = playbackState = PlaybackState.NotAssigned;
        loadPreferences();
        // A fresh queue is created for each service instance.
        commandQueue = new LinkedList();
        recentSongs = new SongHistory();

        // Creates wifi lock for this application
        wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(
                WifiManager.WIFI_MODE_FULL, "cassettePlayerLock");

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Must follow loadPreferences. Muting saves the current volume as the value to restore, so
        // that volume must already come from the preferences.
        applyStreamVolume(audioManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Create a new AudioFocusHelper if >= SDK 8, otherwise
            // treat audio focus as always held.
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            // Without the focus API, focus counts as held for the whole life of the service.
            audioFocus = FocusState.Focused;
        }

        receiverName = new ComponentName(this, MusicIntentReceiver.class);
        // If the queue already exists, commands run at once. Otherwise they wait for
        // PLAYLIST_LOADED.
        playlistReady = PlaybackQueue.getQueue() != null;
    }
    /**
     * Called by Android framework immediately before the service is shut down.
     * We must then release all player resources, audio focus and others...
     */
    @Override
    public void onDestroy() {
        // Free all resources.
        setState(PlaybackState.Stopped);
        releasePlayers(true);
        abandonAudioFocus();

        if (recentSongs != null) {
            recentSongs.clear();
            recentSongs = null;
        }

        // After this the queue is null until onCreate runs again.
        if (commandQueue != null) {
            commandQueue.clear();
            commandQueue = null;
        }

        notificationBuilder = null;
        notificationManager = null;
        currentSong = null;
        receiverName = null;
        audioManager = null;
    }
    /** Binding is not supported, so it is always null. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /** Called when the current song has finished playing.
     * <p>If the song is marked for repeating, it is restarted once;
     * otherwise, it plays next song and pauses playback if no song was found.
     * @param player Media player
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (currentSong != null) {
            // A favorite track is repeated once. repeatCount goes from 0 to 1 here, and the next
            // completion moves on. onPrepared resets the count to 0 for every new track.
            if (currentSong.isFavorite() && repeatCount == 0) {
                //Repeat the current track...
                repeatCount++;
                // Set directly to Paused so that seekTo acts and play() takes its resume branch,
                // restarting the already prepared player without reloading it.
                playbackState = PlaybackState.Paused;
                seekTo(0);
                play();
                return;
            }
            repeatCount = 0;
        }

        // A result of -1 means there is no next track, so playback pauses on the finished one.
        int next = getNextIndex(getCurrentIndex());
        if (next != -1) {
            currentSong = getSongAt(next);
            if (currentSong != null)
                playSong(currentSong);
        } else {
            pause();
        }
    }
    /** Called when an error has occurred. We must reset the Media player. */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        try {
            Toast.makeText(getApplicationContext(), "Media player error! Resetting.", Toast.LENGTH_SHORT).show();
            Log.e("MediaPlayerService", "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

            setState(PlaybackState.Stopped);
            releasePlayers(true);
            abandonAudioFocus();
        } catch (Exception e) {
            AppLog.logError("MediaPlayerService", "Exception was thrown on onError", e);
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }
    /** Called when song is ready to be played. */
    @Override
    public void onPrepared(MediaPlayer player) {
        // If a rewind began while the track was preparing, nothing here runs: no state change, no
        // broadcasts and no queue flush.
        if (playbackState == PlaybackState.Rewinding)
            return;

        // The play history is recorded only while shuffle is on.
        if (currentSong != null && shuffleEnabled)
            recentSongs.addSong(currentSong.getPosition());

        PlayerBroadcasts.sendTrackInfo(this, currentSong);
        PlayerBroadcasts.sendTrackPosition(this, 0);

        // These saved values are what togglePlayback uses to restore the track after a restart.
        Settings.setTrackMusicId(currentSong.getPosition());
        Settings.setTrackOrderId(currentSong.getIndex());
        Settings.setTrackPosition(0);

        repeatCount = 0; // next song. Reset flag.

        // Applies the state that loadSong stored: Playing starts the track, Paused keeps it loaded
        // but silent.
        setState(pendingState);

        if (playbackState == PlaybackState.Playing) {
            updateNotification(currentSong.getTitle() + " (" +
                    getResources().getString(R.string.service_playing_mode) + ")");
            startPlayback();
            if (remoteControlClient != null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        } else if (playbackState == PlaybackState.Paused) {
            // A track loaded paused gives up foreground status and the wifi lock until it is
            // played.
            releasePlayers(false);
        }

        // The state is no longer Preparing, so commands held during the load now run.
        flushQueue();
    }
    /**
     * Starts the service.
     * <p>The system does not restart this service if it gets killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            handleIntent(intent);

        // The system does not restart the service after killing it. The null check guards
        // onStartCommand anyway.
        return START_NOT_STICKY;
    }
    /** Acquires or releases the wifi lock. */
    private void updateWifiLock() {
        if (keepWifiAwake)
            wifiLock.acquire();
        else if (wifiLock.isHeld())
            wifiLock.release();
    }
    /** 
     * Updates notification message.
     * @param message New message
     */
    private void updateNotification(String message) {
        if (!UserSettings.isUseNotifications())
            return;

        // The first message goes through showNotification. After that, the existing builder is
        // updated in place.
        if (notificationBuilder == null) {
            showNotification(message);
        } else {
            // Update existing notification instead of creating a new one...
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
                            ShowcaseActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentText(message).setContentIntent(pi);

            notificationManager.notify(notificationId, buildNotification(notificationBuilder));
        }
    }
    /** 
     * Seeks to position in playback.
     * @param location Desired position 
     */
    void seekTo(int location) {
    	// Set the MediaPlayer to start at location.
        if (location < 10000) // under 10 secs it resets
            location = 0;

		// Seeking happens only when a loaded player exists.
		if (playbackState == PlaybackState.Playing
				|| playbackState == PlaybackState.Paused
				|| playbackState == PlaybackState.Rewinding) {
    		mediaPlayer.seekTo(location);
            PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
    	}
    }
    /** 
     * Sets up remote control.
     * @param song Song with data for Lock screen controls
     */
    private void setUpRemoteControl(SongInfo song) {
        try {
            if (UserSettings.isLockScreenControls()) {
                audioManager.registerMediaButtonEventReceiver(receiverName);

                if (remoteControlClient == null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    intent.setComponent(receiverName);
                    remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, intent, 0));
                    audioManager.registerRemoteControlClient(remoteControlClient);
                }

                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

                // Passing true clears the previously set metadata before the new values are
                // applied.
                remoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, song.getArtist())
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle())
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration())
                        .apply();
            } else if (remoteControlClient != null) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                audioManager.unregisterRemoteControlClient(remoteControlClient);
                remoteControlClient = null;
            }
        } catch (Exception e) {
            Log.e("MediaPlayerService", "Exception was thrown on setUpRemoteControlling", e);
        }
    }
    /** 
     * Sets mute mode .
     * @param value New mute value
     */
    private void setMuted(boolean value) {
        if (value) {
            if (volumeMuted == false) {
                // Muting only applies if not already muted, so a second mute cannot overwrite the
                // saved volume with 0.
                volumeMuted = true;
                volumeBeforeMute = volume;
                setVolume(0.0f);
            }
        } else {
            if (volumeMuted == true) {
                // The saved volume is restored only if mute was on.
                setVolume(volumeBeforeMute);
                volumeMuted = false;
            }
        }
    }
    /** Loads preferences-driven settings for Playback. */
    private void loadPreferences() {
        shuffleEnabled = UserSettings.isShuffle();
        continuousEnabled = UserSettings.isContinuous();
        volume = AudioMath.volumeFromProgress(UserSettings.getVolume());
    }
    /** Flushes queued commands. */
    private void flushQueue() {
        // The count is taken before the loop, so only the commands queued so far are replayed. A
        // replayed command that starts another load puts later commands back in the queue, and
        // they wait for the next onPrepared instead of looping here.
        for (int i = 0, size = commandQueue.size(); i < size; ++i)
            handleIntent((Intent)commandQueue.pollFirst());
    }
    /** Sends state broadcasts. */
    private void sendState() {
        PlayerBroadcasts.sendServiceState(this, playbackState);

        if (playbackState == PlaybackState.Playing ||
                playbackState == PlaybackState.Paused) {
            if (currentSong != null) {
                PlayerBroadcasts.sendTrackInfo(this, currentSong);
                PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
            }
        }
    }
    /** Sends audio session broadcast. */
    private void sendAudioSessionId() {
        if (mediaPlayer != null)
            PlayerBroadcasts.sendSessionId(this, mediaPlayer.getAudioSessionId());
    }
    /** Sends audio position broadcast. */
    private void sendPosition() {
        if (playbackState == PlaybackState.Playing ||
                playbackState == PlaybackState.Paused) {
            PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }
    /** Handler for playlist updated request. */
    private void onPlaylistUpdated() {
        // Playback is paused first, because only Paused, Stopped or NotAssigned may start the new
        // queue.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding)
            pause();

        // We can only start another playlist from this state...
        if (playbackState == PlaybackState.Paused || playbackState == PlaybackState.Stopped
                || playbackState == PlaybackState.NotAssigned) {
            Playlist playlist = PlaybackQueue.getQueue();

            // An empty or missing queue leaves the current state unchanged.
            if (playlist != null && playlist.size() > 0) {
                SongInfo value = playlist.get(0);
                
                if (value != null) {
                    currentSong = value;
                    requestAudioFocus();
                    playSong(value);
                }
            }
        }
    }
    /**
     * Prepares media player.
     * <p>Creates a new instance or resets an already created one.
     */
    void prepareMediaPlayer() {
        // The effects and the session id broadcast are set up only when a player is created. A
        // reused player is reset and keeps its session.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            App.getInstance().getEqualizerEffect().create(mediaPlayer.getAudioSessionId());
            App.getInstance().getBassBoostEffect().create(mediaPlayer.getAudioSessionId());
            sendAudioSessionId();
        } else {
            mediaPlayer.reset();
        }
    }
}
