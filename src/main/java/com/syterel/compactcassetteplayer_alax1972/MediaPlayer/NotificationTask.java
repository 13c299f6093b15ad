/*
 * Builds the player's ongoing notification off the main thread and shows it as the service's
 * foreground notification. doInBackground takes the content text from args[0] and creates a fresh
 * Notification.Builder, replacing the one passed to the constructor. It then adds
 * previous/pause/next actions, a large album-art icon and a media-style session, each gated by API
 * level and user settings. onPostExecute calls startForeground with startId as the notification
 * id, or reports the error captured in the TaskResult. The media session is static and shared
 * across tasks: each build releases the previous session before creating a new one.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class NotificationTask extends AsyncTask<String, Void, TaskResult> {
    private Notification.Builder builder;
   private Service service;
    private int startId;
    private SongInfo song;
    /**
     * Static so a later task can release the session created by an earlier one.
     */
    private static MediaSession mediaSession;

    public NotificationTask(Service service, Notification.Builder builder, int startId, SongInfo song) {
        this.service = service;
        this.builder = builder;
        this.startId = startId;
        this.song = song;
    }

    /**
     * Dark and Carbon themes use the xd cover; every other theme falls to the xg cover.
     */
    private int getDefaultArtRes()
    {
        switch (UserSettings.getTheme()) {
            case Dark:
            case Carbon:
                return R.drawable.xd_cover_album_large;

            default:
                return R.drawable.xg_cover_album_large;
        }
    }

    private int getThemeColorRes()
    {
        switch (UserSettings.getTheme()) {
            case Dark:
            case Carbon:
                return R.color.dark;

            default:
                return R.color.gunmetalGray;
        }
    }

    /**
     * Every action uses request code 0 and no flags; the intents differ only by action, which is
     * enough for the system to keep a separate PendingIntent per action.
     */
    public PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
       intent.setAction(action);
        return PendingIntent.getService(this.service, 0, intent, 0);
    }

    private void addMediaActions(Notification.Builder builder)
    {
        // Notification actions need API 16. The order in which they are added (previous 0, pause
        // 1, next 2) is the order setShowActionsInCompactView refers to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && UserSettings.isNotificationControls()) {
           Resources res = App.getInstance().getResources();
            builder.addAction(android.R.drawable.ic_media_previous, res.getString(R.string.action_previous), createActionIntent("com.syterel.compactcassetteplayer_alax1972.PREV"));
            builder.addAction(android.R.drawable.ic_media_pause, res.getString(R.string.action_stop), createActionIntent("com.syterel.compactcassetteplayer_alax1972.PAUSE"));
            builder.addAction(android.R.drawable.ic_media_next, res.getString(R.string.action_next), createActionIntent("com.syterel.compactcassetteplayer_alax1972.NEXT"));
            builder.setPriority(Notification.PRIORITY_MAX);
        }
    }

    private void addMediaSession(Notification.Builder builder) {
        // MediaSession and MediaStyle need API 21, and both notification and lock-screen controls
        // must be enabled. Because this also requires notification controls and API 21,
        // addMediaActions, called first, has already added the three actions indexed below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && UserSettings.isNotificationControls() && UserSettings.isLockScreenControls() && this.song != null) {
            if (mediaSession != null)
                mediaSession.release();
            mediaSession = new MediaSession(this.service, App.getInstance().getResources().getString(R.string.app_name) + " session");
            // The session carries empty metadata; the artist reaches the notification only as
            // subtext.
            mediaSession.setMetadata(new MediaMetadata.Builder().build());
            mediaSession.setActive(true);
            builder.setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2));
            builder.setSubText(this.song.getArtist());
            builder.setColor(App.getInstance().getResources().getColor(getThemeColorRes()));
        }
    }

    /**
     * Queries MediaStore albums whose album name equals the song's album, sorted by album_key, and
     * decodes the first row's album_art path sampled to size, then scales it to exactly size by
     * size. Returns null when covers are off, there is no song, no row matches, or decoding fails.
     */
    private Bitmap loadAlbumArt(int size) {
        Bitmap albumArt = null;
        if (UserSettings.isAlbumCovers() && this.song != null) {
           Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
           String[] projection = {"_id", "album_art", "album"};
           String filter = "album=?";
           Cursor cursor = App.getInstance().getContentResolver().query(uri, projection, filter, new String[]{String.valueOf(this.song.getAlbum())}, "album_key");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Bitmap bitmap = ThemeDrawables.decodeSampledFile(cursor.getString(cursor.getColumnIndex("album_art")), size, size);
                    if (bitmap != null) {
                        albumArt = Bitmap.createScaledBitmap(bitmap, size, size, false);
                        // createScaledBitmap can return its source when no scaling is needed, so
                        // only a distinct source is recycled; otherwise the returned icon itself
                        // would be recycled.
                        if (bitmap != albumArt) {
                            bitmap.recycle();
                        }
                    }
                }
               // The cursor is closed whether or not a row was found.
               cursor.close();
            }
        }
        return albumArt;
    }

    private void setLargeIcon(Notification.Builder builder) {
        if (UserSettings.isAlbumCovers()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the art is a fixed 192 px and falls back to the theme's
                // default cover. Below that, the size is the smaller of the system large-icon
                // width and height, and there is no fallback.
                Bitmap albumArt = loadAlbumArt(192);
                if (albumArt == null) {
                    // The cast assumes the theme cover drawable is a BitmapDrawable.
                    BitmapDrawable defaultArt = (BitmapDrawable) App.getInstance().getResources().getDrawable(getDefaultArtRes());
                    if (defaultArt != null) {
                        albumArt = defaultArt.getBitmap();
                    }
                }
                builder.setLargeIcon(albumArt);
                return;
            }
            Resources res = App.getInstance().getResources();
            Bitmap albumArt = loadAlbumArt(Math.min(res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width), res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)));
            if (albumArt != null) {
                builder.setLargeIcon(albumArt);
            }
        }
    }

    private Notification buildNotification(Notification.Builder builder) {
        // Builder.build() exists only from API 16, so older versions use getNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return builder.getNotification();
        }
        return builder.build();
    }

    protected TaskResult buildInBackground(String... args) {
        TaskResult result;
        try {
            // A missing argument throws here and is returned as an error result.
            String content = args[0];
            Intent notificationIntent = new Intent(this.service, ShowcaseActivity.class);
           PendingIntent pendIntent = PendingIntent.getActivity(this.service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setOngoing keeps the notification from being swiped away while the service runs.
            this.builder = new Notification.Builder(App.getAppContext()).
                    setContentTitle(App.getInstance().getResources().getString(R.string.app_name)).
                    setContentText(content).setTicker(content)
                    .setContentIntent(pendIntent).setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis()).setOngoing(true);
            addMediaActions(this.builder);
            setLargeIcon(this.builder);
            addMediaSession(this.builder);
            result = new TaskResult(true);
        } catch (Exception e) {
            result = new TaskResult(e);
        }
        return result;
    }

    protected void showResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                 this.service.startForeground(this.startId, buildNotification(this.builder));
            } else {
                ErrorReporter.report(result.getError());
            }
        } catch (Exception ex) {
            // Also reports exceptions thrown by startForeground itself.
            ErrorReporter.report(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(String... args) {
        return buildInBackground(args);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showResult(result);
    }
}
