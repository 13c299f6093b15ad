/*
 * Home-screen widget provider that shows the current track, its album cover and playback, shuffle
 * and repeat buttons, and turns button taps into player commands. Its state lives in static fields
 * shared by every provider instance: WidgetReceiver sets playbackState and currentSong from player
 * broadcasts, and AlbumArtTask sets currentCover. Each redraw goes through updateWidgets, which
 * re-registers the local receiver, then updateWidget for each id. updateWidget loads theme
 * resources, builds the views, binds click intents and draws buttons and text from that state.
 * Taps come back to onReceive as widget actions, are forwarded through PlayerCommands and
 * UserSettings, and trigger a redraw.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;

public class Widget41 extends AppWidgetProvider {

    /**
     * Used here only as the log tag.
     */
    public static String actionPrefix = "com.syterel.compactcassetteplayer_alax1972.widget";
    /**
     * -1 matches no enum ordinal, so the first applyThemeResources call always loads the resource
     * ids below.
     */
    private static int themeOrdinal = -1;

    /**
     * Resource ids for the active theme, filled by applyThemeResources and read by updateWidget
     * and updateButtons.
     */
    private static int layoutId;
    private static int stopBackground;
    private static int playBackground;
    private static int shuffleOnBackground;
    private static int shuffleOffBackground;
    private static int repeatOnBackground;
    private static int repeatOffBackground;
    private static int coverPlaceholder;

    /**
     * A single receiver for the whole process; registerReceiver replaces it on each call so only
     * the latest one is registered.
     */
    private static BroadcastReceiver receiver;

    /**
     * Last known player state, NotAssigned until a SERVICE_STATE broadcast arrives.
     */
    static PlaybackState playbackState = PlaybackState.NotAssigned;
    /**
     * Track the widget shows; while null, updateWidget looks one up from the saved settings or the
     * media store.
     */
    static SongInfo currentSong = null;
    /**
     * Set by AlbumArtTask; null makes updateButtons show the theme's placeholder image.
     */
    static Bitmap currentCover = null;

    // init
    private static void bindClickIntents(Context context, RemoteViews rmtViews) {
        Intent active = new Intent(context, Widget41.class);
        active.setAction("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_PLAYBACK");
        PendingIntent actionPending = PendingIntent.getBroadcast(context, 0, active, 0);
        rmtViews.setOnClickPendingIntent(R.id.wgt_play, actionPending);

        active = new Intent(context, Widget41.class);
        active.setAction("com.syterel.compactcassetteplayer_alax1972.widget.FORWARD");
        actionPending = PendingIntent.getBroadcast(context, 0, active, 0);
        rmtViews.setOnClickPendingIntent(R.id.wgt_fwd, actionPending);

        active = new Intent(context, Widget41.class);
        active.setAction("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_SHUFFLE");
        actionPending = PendingIntent.getBroadcast(context, 0, active, 0);
        rmtViews.setOnClickPendingIntent(R.id.wgt_shuffle, actionPending);

        active = new Intent(context, Widget41.class);
        active.setAction("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_CONTINUOUS");
        actionPending = PendingIntent.getBroadcast(context, 0, active, 0);
        rmtViews.setOnClickPendingIntent(R.id.wgt_respeat, actionPending);
    }

    /**
     * Tapping the text area or the cover opens ShowcaseActivity with one shared pending intent.
     */
    private static void bindShowcaseIntent(Context context, RemoteViews rmtViews) {
        Intent startShowcaseActivity = new Intent(context, ShowcaseActivity.class);
        PendingIntent startPendingIntent =
                PendingIntent.getActivity(context, 0, startShowcaseActivity, 0);
        rmtViews.setOnClickPendingIntent(R.id.wgt_text_layout, startPendingIntent);
        rmtViews.setOnClickPendingIntent(R.id.wgt_album_cover, startPendingIntent);
    }

    private BroadcastReceiver createReceiver() {
        return new WidgetReceiver(this);
    }
    // init

    // public methods
    final void refreshWidgets(Context context) {
        ComponentName widgetComponent = new ComponentName(context.getPackageName(),
                Widget41.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidgets(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(widgetComponent));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean refreshWidget = false;

            String action = intent.getAction();
            if (action.equals("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_PLAYBACK")) {
                refreshWidget = true;

                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.TOGGLE_PLAYBACK");

            } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.widget.FORWARD")) {
                refreshWidget = true;

                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.NEXT");

            } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_SHUFFLE")) {
                refreshWidget = true;

                // The new value goes to the player first and is then saved; the save must come
                // before refreshWidgets, which reads UserSettings to pick the button background.
                boolean shuffle = !UserSettings.isShuffle();

                PlayerCommands.setShuffle(shuffle);

                UserSettings.setShuffle(shuffle);

            } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.widget.TOGGLE_CONTINUOUS")) {
                refreshWidget = true;

                // Same order as shuffle, for the repeat toggle.
                boolean continuous = !UserSettings.isContinuous();

                PlayerCommands.setContinuous(continuous);

                UserSettings.setContinuous(continuous);

            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_STATE");
            }

            if (refreshWidget)
                refreshWidgets(context);

            // For ACTION_APPWIDGET_UPDATE the base class calls onUpdate, which performs the
            // redraw.
            super.onReceive(context, intent);
        } catch (Exception ex) {
            Log.e(actionPrefix, Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
    // public methods

    // register // unregister
    public void registerReceiver(Context context) {
        unregisterReceiver(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_STATE");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_SESSION_ID");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_INFO");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_POSITION");
        filter.addAction("com.syterel.compactcassetteplayer_alax1972.broadcasting.PLAYLIST_LOADED");

        receiver = createReceiver();

        LocalBroadcastManager.getInstance(context).
                registerReceiver(receiver, filter);
    }

    /**
     * With a null context or no receiver it skips unregistering and only clears the field.
     */
    public void unregisterReceiver(Context context) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).
                    unregisterReceiver(receiver);
        }

        receiver = null;
    }
    // register // unregister

    // UI
    private static void updateButtons(Context context, RemoteViews rmtView) {
        try {
            rmtView.setInt(R.id.wgt_play, "setBackgroundResource",
                    playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding ?
                            stopBackground : playBackground);

            rmtView.setInt(R.id.wgt_shuffle, "setBackgroundResource",
                    UserSettings.isShuffle() ? shuffleOnBackground : shuffleOffBackground);

            rmtView.setInt(R.id.wgt_respeat, "setBackgroundResource",
                    UserSettings.isContinuous() ? repeatOnBackground : repeatOffBackground);

            // Reset
            rmtView.setImageViewBitmap(R.id.wgt_album_cover, null);

            // Falls back to the theme placeholder when no cover has been loaded or the last lookup
            // found none.
            if (currentCover != null)
                rmtView.setImageViewBitmap(R.id.wgt_album_cover, currentCover);
            else
                rmtView.setImageViewResource(R.id.wgt_album_cover, coverPlaceholder);

        } catch (Exception ex) {
            // Errors are logged so updateWidget still fills in the text and pushes the views.
            Log.e(actionPrefix, "Exception was thrown on updateButtonsUI", ex);
        }
    }
    // UI

    // updaters
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId) {
        // Theme resources must be current before layoutId is used to build the views.
        applyThemeResources();

        RemoteViews rmtView = new RemoteViews(context.getPackageName(), layoutId);

        bindClickIntents(context, rmtView);
        bindShowcaseIntent(context, rmtView);

        updateButtons(context, rmtView);

        // Example: with no cached song and a saved id of 42, that song is looked up; with -1 the
        // first song in the media store is used. The result is cached in currentSong even when
        // null, so a failed lookup is retried on the next redraw. A found song is reused until a
        // TRACK_INFO broadcast replaces it.
        SongInfo song = null;

        if (currentSong == null) {
            long id = Settings.getTrackMusicId();
            if (id != -1) {
                song = MediaQuery.findSongById(App.getInstance().getContentResolver(), id);
            } else {
                song = MediaQuery.findFirstSong(App.getInstance().getContentResolver());
            }
        } else {
            song = currentSong;
        }

        currentSong = song;

        // With no song the three text views are blanked instead of keeping older text.
        if (song != null) {
            rmtView.setTextViewText(R.id.wgt_artist, song.getArtist());
            rmtView.setTextViewText(R.id.wgt_track, song.getTitle());
            rmtView.setTextViewText(R.id.wgt_duration,
                    "[" + AudioMath.formatDuration(song.getDuration()) + "]");

        } else {
            rmtView.setTextViewText(R.id.wgt_artist, "");
            rmtView.setTextViewText(R.id.wgt_track, "");
            rmtView.setTextViewText(R.id.wgt_duration, "");
        }

        // The views are rebuilt from nothing on each call, so this replaces everything the host
        // holds for the id.
        appWidgetManager.updateAppWidget(appWidgetId, rmtView);
    }

    /**
     * Each batch of updates also re-registers the receiver. The try wraps the whole loop, so an
     * exception for one id skips the remaining ids and is only logged.
     */
    private void updateWidgets(Context context,
                               AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        try {
            registerReceiver(context);
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
        } catch (Exception ex) {
            Log.e(actionPrefix, Log.getStackTraceString(ex));
        }
    }
    // updaters

    // resources
    private static void applyThemeResources() {
        if (UserSettings.getTheme().ordinal() != themeOrdinal) {

            switch (UserSettings.getTheme()) {
                case Dark:
                    layoutId = R.layout.xd_widget_41;
                    stopBackground = R.drawable.xd_key_stop_fired_selector;
                    playBackground = R.drawable.xd_key_play_selector;
                    shuffleOnBackground = R.drawable.xd_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xd_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xd_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xd_tgl_repeat_off;
                    coverPlaceholder = R.drawable.xd_cover_song;
                    break;

                case Gunmetal:
                    layoutId = R.layout.xg_widget_41;
                    stopBackground = R.drawable.xg_key_stop_fired_selector;
                    playBackground = R.drawable.xg_key_play_selector;
                    shuffleOnBackground = R.drawable.xg_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xg_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xg_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xg_tgl_repeat_off;
                    coverPlaceholder = R.drawable.xg_cover_song;
                    break;

                case Carbon:
                    layoutId = R.layout.xc_widget_41;
                    stopBackground = R.drawable.xc_key_stop_fired_selector;
                    playBackground = R.drawable.xc_key_play_selector;
                    shuffleOnBackground = R.drawable.xc_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xc_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xc_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xc_tgl_repeat_off;
                    coverPlaceholder = R.drawable.xd_cover_song;
                    break;

                default:
                    layoutId = R.layout.xb_widget_41;
                    stopBackground = R.drawable.xb_key_stop_fired_selector;
                    playBackground = R.drawable.xb_key_play_selector;
                    shuffleOnBackground = R.drawable.xb_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xb_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xb_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xb_tgl_repeat_off;
                    coverPlaceholder = R.drawable.xb_cover_song;
            }

            // Cached after the switch so later calls with the same theme return at once.
            themeOrdinal = UserSettings.getTheme().ordinal();
        }
    }
    // resources
}
