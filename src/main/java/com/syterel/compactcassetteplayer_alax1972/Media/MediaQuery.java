/*
 * Reads the device's MediaStore audio tables through a ContentResolver and turns rows into the
 * app's song, artist, album and folder entities. Each query on the media table keeps only rows
 * whose is_music is non-zero. Each method opens its own cursor, reads it once and closes it before
 * returning. ContentMode picks the scope: the whole library, one album or one artist, and a mode a
 * method does not handle returns an empty list without querying. queryArtists and queryAlbums
 * nest, so one call can build a flat list with each artist followed by its albums and each album
 * followed by its songs.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Album;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Artist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Folder;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.LibraryList;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

import java.io.File;
import java.util.ArrayList;

/**
 * All members are static and keep no state between calls, so they can be called in any order.
 */
public class MediaQuery {
    /**
     * Returns the first music row by title sort key, or null when the cursor is null or no music
     * exists; the entry is built by Playlist.fillFromCursor, as in querySongs.
     */
    public static SongInfo findFirstSong(ContentResolver resolver) {
        String whereClause = "is_music != 0 ";
        String[] whereArgs = null;
        // The sort-order text is placed after ORDER BY in the provider's SQL, so the appended
        // LIMIT 1 caps the result at one row.
        String orderBy = MediaStore.Audio.Media.TITLE_KEY + " LIMIT 1";

        Playlist playlist = new Playlist();
        Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);
        if (cur != null) {
            playlist.fillFromCursor(cur);
            cur.close();
        }

        if (playlist.size() > 0) {
            return playlist.get(0);
        }

        return null;
    }

    /**
     * Looks up one song by its MediaStore _id, passed as a bound argument; a row that exists but
     * is not flagged as music still yields null.
     */
    public static SongInfo findSongById(ContentResolver resolver, long id) {
        String whereClause = "_id=? AND is_music != 0 ";
        String[] whereArgs = new String[]{String.valueOf(id)};
        String orderBy = MediaStore.Audio.Media.TITLE_KEY + " LIMIT 1";

        Playlist playlist = new Playlist();
        Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);
        if (cur != null) {
            playlist.fillFromCursor(cur);
            cur.close();
        }

        if (playlist.size() > 0) {
            return playlist.get(0);
        }

        return null;
    }

    /**
     * Returns up to limit songs ordered by title key; when the cursor is null the playlist comes
     * back empty rather than null.
     */
    public static Playlist querySongs(ContentResolver resolver, int limit) {
        String whereClause = "is_music != 0 ";
        String[] whereArgs = null;
        String orderBy = MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + String.valueOf(limit);

        Playlist playlist = new Playlist();
        Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);
        if (cur != null) {
            playlist.fillFromCursor(cur);
            cur.close();
        }

        return playlist;
    }

    /**
     * Builds song entries for the whole library, one album or one artist; parentId holds the album
     * or artist id in the two scoped modes and is ignored in FullContent.
     */
    public static LibraryList querySongsByScope(ContentResolver resolver, ContentMode contentMode, int parentId) {
        String whereClause = null;
        String[] whereArgs = null;
        String orderBy = null;

        LibraryList result = new LibraryList();

        if (contentMode == ContentMode.FullContent) {
            whereClause = "is_music != 0 ";
            whereArgs = null;
            orderBy = MediaStore.Audio.Media.TITLE_KEY;
        } else if (contentMode == ContentMode.ContentByAlbum) {
            whereClause = "album_id=? AND is_music != 0 ";
            whereArgs = new String[]{String.valueOf(parentId)};
            // The album and artist scopes pass no sort order, so rows arrive in the provider's
            // default order.
            orderBy = null;
        } else if (contentMode == ContentMode.ContentByArtist) {
            whereClause = "artist_id=? AND is_music != 0 ";
            whereArgs = new String[]{String.valueOf(parentId)};
            orderBy = null;
        } else {
            return result;
        }

        Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);
        if (cur == null) {
            return result;
        }

        if (cur.moveToFirst()) {
            // Column indexes are looked up once before the loop; an optional column that is
            // missing gives -1 and its setter is skipped, while _ID is read without that check.
            int colId = cur.getColumnIndex(MediaStore.Audio.Media._ID);
            int labelId = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumId = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int artistId = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationId = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int yearId = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);

            // index is the song's place in this result, counting from 0, so the third row read
            // gets index 2.
            int index = 0;
            do {
                int id = cur.getInt(colId);
                SongInfo song = new SongInfo();
                song.setIndex(index);
                song.setId(id);

                if (labelId >= 0) song.setTitle(cur.getString(labelId));
                if (albumId >= 0) song.setAlbum(cur.getString(albumId));
                if (artistId >= 0) song.setArtist(cur.getString(artistId));
                // Duration is read as an int and widened to long.
                if (durationId >= 0) song.setDuration((long) cur.getInt(durationId));
                if (yearId >= 0) song.setYear(cur.getInt(yearId));

                result.add(song);

                index++;
            } while (cur.moveToNext());
        }

        cur.close();
        return result;
    }

    /**
     * Lists the songs stored directly in the folder at path, leaving out those in its subfolders.
     */
    public static LibraryList querySongsByPath(ContentResolver resolver, String path) {
        String whereClause = MediaStore.Audio.Media.DATA + " LIKE ? AND is_music != 0 ";
        // The LIKE pattern only narrows rows to file paths that contain path anywhere; the exact
        // direct-child test is done in Java inside the loop.
        String[] whereArgs = new String[]{"%" + path + "%"};
        String orderBy = null;

        LibraryList result = new LibraryList();

        Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);
        if (cur == null) {
            return result;
        }

        if (cur.moveToFirst()) {
            int pathId = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            int colId = cur.getColumnIndex(MediaStore.Audio.Media._ID);
            int labelId = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumId = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int artistId = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationId = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int yearId = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);

            int index = 0;
            do {
                String songPath = cur.getString(pathId);
                // skip files that lie in subfolders of the given path
                if (songPath != null && !songPath.trim().isEmpty() && songPath.startsWith(path + "/") && songPath.indexOf('/', path.length() + 1) == -1) {
                    int id = cur.getInt(colId);
                    SongInfo song = new SongInfo();
                    song.setIndex(index);
                    song.setId(id);

                    if (labelId >= 0) song.setTitle(cur.getString(labelId));
                    if (albumId >= 0) song.setAlbum(cur.getString(albumId));
                    if (artistId >= 0) song.setArtist(cur.getString(artistId));
                    if (durationId >= 0) song.setDuration((long) cur.getInt(durationId));
                    if (yearId >= 0) song.setYear(cur.getInt(yearId));

                    result.add(song);

                    // index grows only for rows that are kept, so indices stay contiguous from 0
                    // even when rows are skipped.
                    index++;
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return result;
    }

    /**
     * Builds artist entries for all artists or, in ContentByArtist mode, only the artist whose id
     * is parentId; other modes return an empty list.
     */
    public static LibraryList queryArtists(ContentResolver resolver, ContentMode contentMode, int parentId, boolean includeAlbums) {
        String whereClause = null;
        String[] whereArgs = null;
        String orderBy = null;

        LibraryList result = new LibraryList();

        Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        if (contentMode == ContentMode.FullContent) {
            whereClause = null;
            whereArgs = null;
            orderBy = MediaStore.Audio.Artists.DEFAULT_SORT_ORDER;
        } else if (contentMode == ContentMode.ContentByArtist) {
            whereClause = MediaStore.Audio.Artists._ID + "=? ";
            whereArgs = new String[]{String.valueOf(parentId)};
            orderBy = MediaStore.Audio.Artists.DEFAULT_SORT_ORDER;
        } else {
            return result;
        }

        Cursor cur = resolver.query(uri, null, whereClause, whereArgs, orderBy);
        if (cur == null) {
            return result;
        }

        if (cur.moveToFirst()) {
            int colId = cur.getColumnIndex(MediaStore.Audio.Artists._ID);
            int labelId = cur.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int numAlbumsId = cur.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
            int numTracksId = cur.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

            do {
                int id = cur.getInt(colId);
                // An artist whose id already appears as an Artist in result is skipped, so a
                // repeated row adds nothing.
                if (!containsId(result, id, Artist.class)) {
                    Artist artist = new Artist();
                    // The MediaStore artist id is stored as the position, and the albums query
                    // below reads it back from there.
                    artist.setPosition(id);

                    if (labelId >= 0) artist.setName(cur.getString(labelId));
                    if (numAlbumsId >= 0) artist.setAlbumCount(cur.getInt(numAlbumsId));
                    if (numTracksId >= 0) artist.setSongCount(cur.getInt(numTracksId));

                    result.add(artist);

                    if (includeAlbums) {
                        // Each artist's albums, each with its songs, are appended right after the
                        // artist, so the list reads artist, album, songs, album, songs, then the
                        // next artist.
                        LibraryList albums = queryAlbums(resolver, ContentMode.ContentByArtist, artist.getPosition(), true);
                        result.addAll(albums);
                    }
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return result;
    }

    /**
     * Linear scan that must match both class and position, so an Album and an Artist with the same
     * numeric id do not count as duplicates; each element is treated as a SongSource.
     */
    private static boolean containsId(ArrayList list, int id, Class type) {
        for (SongSource source : (ArrayList<SongSource>) list) {
            if (type.isInstance(source) && source.getPosition() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Groups every music file by its parent directory and counts the files in each; folders come
     * out in the order their first file appears in the cursor.
     */
    public static ArrayList<Folder> queryFolders(ContentResolver resolver) {
        String whereClause = "is_music != 0";
        String[] whereArgs = null;
        String orderBy = null;

        ArrayList<Folder> folders = new ArrayList<>();

        Cursor cur = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, whereClause, whereArgs, orderBy);

        if (cur == null) {
            return folders;
        }

        if (cur.moveToFirst()) {
            int colId = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                String value = cur.getString(colId);
                if (value != null && !value.trim().isEmpty()) {
                    // getParent drops the file name, so /music/a/x.mp3 gives /music/a.
                    String filePath = new File(value).getParent();

                    // Each row scans the folders found so far, so the cost grows with rows times
                    // folders; two files in /music/a leave one Folder named a with count 2.
                    Folder folder = findFolderByPath(folders, filePath);
                    if (folder != null) {
                        folder.setCount(folder.getCount() + 1);
                    } else {
                        folder = new Folder();
                        File folderObject = new File(filePath);
                        folder.setName(folderObject.getName());
                        folder.setPath(filePath);
                        folder.setCount(1);

                        folders.add(folder);
                    }
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return folders;
    }

    private static Folder findFolderByPath(ArrayList<Folder> list, String path) {
        for (Folder folder : list) {
            if (folder.getPath().equals(path)) {
                return folder;
            }
        }

        return null;
    }

    /**
     * Builds album entries for all albums, for the one album with id parentId, or for all albums
     * of the artist with id parentId; other modes return an empty list.
     */
    public static LibraryList queryAlbums(ContentResolver resolver, ContentMode contentMode, int parentId, boolean includeSongs) {
        String whereClause = null;
        String[] whereArgs = null;
        String orderBy = null;

        LibraryList result = new LibraryList();

        Uri uri = null;
        if (contentMode == ContentMode.FullContent) {
            uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            whereClause = null;
            whereArgs = null;
            orderBy = MediaStore.Audio.Albums.ALBUM_KEY;
        } else if (contentMode == ContentMode.ContentByAlbum) {
            uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            whereClause = MediaStore.Audio.Albums._ID + "=? ";
            whereArgs = new String[]{String.valueOf(parentId)};
            orderBy = MediaStore.Audio.Albums.ALBUM_KEY;
        } else if (contentMode == ContentMode.ContentByArtist) {
            // The per-artist albums URI already limits rows to that artist, so no where clause is
            // needed, and these rows are sorted by first year.
            uri = MediaStore.Audio.Artists.Albums.getContentUri("external", parentId);
            whereClause = null;
            whereArgs = null;
            orderBy = MediaStore.Audio.Albums.FIRST_YEAR;
        } else {
            return result;
        }

        Cursor cur = resolver.query(uri, null, whereClause, whereArgs, orderBy);
        if (cur == null) {
            return result;
        }

        if (cur.moveToFirst()) {
            int colId = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
            int labelId = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int artistId = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int artId = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int numSongsId = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

            do {
                int id = cur.getInt(colId);
                // Duplicate album ids are dropped the same way as artists are in queryArtists.
                if (!containsId(result, id, Album.class)) {
                    Album album = new Album();
                    album.setPosition(id);

                    if (labelId >= 0) album.setName(cur.getString(labelId));
                    if (artistId >= 0) album.setArtist(cur.getString(artistId));
                    if (artId >= 0) {
                        album.setArtwork(cur.getString(artId));
                    }
                    if (numSongsId >= 0) album.setSongCount(cur.getInt(numSongsId));

                    result.add(album);

                    if (includeSongs) {
                        // The album's songs are fetched by its id and appended right after the
                        // album entry.
                        LibraryList songs = querySongsByScope(resolver, ContentMode.ContentByAlbum, album.getPosition());
                        result.addAll(songs);
                    }
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return result;
    }
}
