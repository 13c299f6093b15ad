/*
 * A content provider over an in-memory SQLite database stands in for the media store. install
 * registers it under the "media" authority and has the MediaPlayer shadow take each data source's
 * duration from it. addSong writes one row of the audio table and gives a new artist or album the
 * next id. The albums and artists views group those rows, so album and artist queries need no
 * tables of their own. query maps the URI path to a table or view plus an id filter, while insert
 * and delete notify observers of the external audio URI.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The Android host's media library and audio, as a phone provides them: the "media" content provider over an
 * SQLite table of songs (with the album and artist views MediaStore derives from it), and MediaPlayer data
 * sources whose durations are those of the songs.
 */
public class HostMedia extends ContentProvider {

    /**
     * Created in onCreate and read by every method, so nothing works before install has set the
     * provider up.
     */
    private SQLiteDatabase db;

    public static HostMedia install() {
        HostMedia media = Robolectric.setupContentProvider(HostMedia.class, "media");
        // The lambda captures the provider returned above, so each MediaPlayer data source is
        // timed by this library.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(media.durationOf(source), 0));
        return media;
    }

    /** Adds a song to the library and returns its audio id. */
    public long addSong(String title, String artist, String album, int durationMs, String path) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("artist", artist);
        values.put("artist_key", artist.toLowerCase());
        // idOf runs before the row is inserted, so a new artist is counted against the artists
        // already stored.
        values.put("artist_id", idOf("artist", artist));
        values.put("album", album);
        values.put("album_key", album.toLowerCase());
        values.put("album_id", idOf("album", album));
        values.put("duration", durationMs);
        // Every song gets the year 1980, so each album's minyear and maxyear are both 1980.
        values.put("year", 1980);
        values.put("_data", path);
        values.put("is_music", 1);
        // Goes through the content resolver rather than db, so insert's change notification fires
        // as for a real library change.
        Uri uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /** Gives an album the cover file that the phone's media scanner found for it (MediaStore's album_art). */
    public void setAlbumArt(String album, String path) {
        // INSERT OR REPLACE on the album_id key, so calling again for the same album replaces its
        // cover path.
        db.execSQL("INSERT OR REPLACE INTO album_covers (album_id, path) VALUES (?, ?)", new Object[]{idOf("album", album), path});
    }

    /**
     * Returns the id already stored for that artist or album name. For an unseen name it returns
     * one more than the count of distinct names present, so with two artists stored, a third gets
     * 3. Ids therefore follow the order in which names first appear. The column name is
     * concatenated into the SQL and must be "artist" or "album".
     */
    private long idOf(String column, String value) {
        Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + "=?", new String[]{value});
        try {
            if (c.moveToFirst()) return c.getLong(0);
        } finally {
            c.close();
        }
        c = db.rawQuery("SELECT COUNT(DISTINCT " + column + ") + 1 FROM audio", null);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /**
     * Compares the source with each song's content URI turned into a DataSource and returns the
     * first match's duration. A source that matches no song gets 3000 ms.
     */
    private int durationOf(DataSource dataSource) {
        Cursor c = db.rawQuery("SELECT _id, duration FROM audio", null);
        try {
            while (c.moveToNext()) {
                Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
                if (dataSource.equals(DataSource.toDataSource(getContext(), song))) return c.getInt(1);
            }
        } finally {
            c.close();
        }
        return 3000;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts with an empty
        // library.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT, artist TEXT,"
                + " artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT, album_id INTEGER, duration INTEGER,"
                + " year INTEGER, track INTEGER, _data TEXT, is_music INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE album_covers (album_id INTEGER PRIMARY KEY, path TEXT)");
        // album_art is looked up per album from album_covers and is null when no cover was set;
        // numsongs counts the album's rows.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                + " (SELECT path FROM album_covers WHERE album_covers.album_id = audio.album_id) AS album_art,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For "external/audio/media/7", segment 2 "media" selects the audio table; any other
        // segment 2 ("albums", "artists") names a view. Four segments add an id filter. Five
        // segments ending in "albums", as in ".../artists/2/albums", give the albums view filtered
        // by artist_id=2.
        List<String> path = uri.getPathSegments();
        String table = path.get(2).equals("media") ? "audio" : path.get(2);
        if (path.size() == 5 && path.get(4).equals("albums")) {
            table = "albums";
            // parseLong lets only a number into the SQL. The caller's selection is wrapped in
            // parentheses so that an OR inside it cannot escape the AND.
            selection = "artist_id=" + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
        } else if (path.size() == 4) {
            selection = "_id=" + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on the URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every insert goes into the audio table, whatever the URI.
        long id = db.insert("audio", null, values);
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("audio", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike insert and delete, update sends no change notification.
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
