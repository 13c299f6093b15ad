/*
 * Stores the current play queue and named user playlists in the SQLite database "ccplayer", schema
 * version 2. Table playlist holds the queue keyed by each song's index, user_playlists holds one
 * header row per named list with its track count, and user_playlist holds the songs of every named
 * list, tied to their header by _list_id. Most public methods open the database, do their work and
 * close it before returning; findPlaylistId and insertSong instead take an open database so they
 * can run inside another method's connection and transaction.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;

import java.util.ArrayList;

public class PlaylistDatabase extends SQLiteOpenHelper {

	public PlaylistDatabase(Context context) {
		super(context, "ccplayer", null, 2);
	}

	// queries

	public int findPlaylistId(SQLiteDatabase db, String name) {

		// -1 is returned when no row has this name; with several matches only the first row the
		// cursor yields is used.
		int rv = -1;
		Cursor c = db.query("user_playlists", null, "_name=?",
				new String[] { name }, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				rv = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
		}

		return rv;
	}

	public Playlist getPlaylist() {

		int columnId = -1, columnMusicId, columnTitle, columnAlbum, columnArtist;
		int columnDuration, columnYear, columnPlayTwice;
		Playlist newPlaylist = new Playlist();
		// The queue is returned with id 0, whereas lists read by getUserPlaylistSongs carry their
		// stored list id.
		newPlaylist.setId(0);

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("playlist", null, null, null, null, null, "_id");
		if (c != null) {
			if (c.moveToFirst()) {
				columnId = c.getColumnIndex("_id");
				columnMusicId = c.getColumnIndex("_music_id");
				columnTitle = c.getColumnIndex("_title");
				columnAlbum = c.getColumnIndex("_album");
				columnArtist = c.getColumnIndex("_artist");
				columnDuration = c.getColumnIndex("_duration");
				columnYear = c.getColumnIndex("_year");
				columnPlayTwice = c.getColumnIndex("_play_twice");

				do {
					SongInfo track = new SongInfo();

					// The stored _id goes back into the song's index, and _music_id into its id.
					track.setIndex(c.getInt(columnId));
					track.setId(c.getInt(columnMusicId));
					track.setTitle(c.getString(columnTitle));
					track.setAlbum(c.getString(columnAlbum));
					track.setArtist(c.getString(columnArtist));
					track.setDuration(c.getLong(columnDuration));
					track.setYear(c.getInt(columnYear));
					track.setFavorite(c.getInt(columnPlayTwice) != 0 ? true : false);

					newPlaylist.add(track);
					
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();

		return newPlaylist;
	}

	public Playlist getUserPlaylistSongs(int listId) {

		int columnMusicId, columnTitle, columnAlbum, columnArtist;
		int columnDuration, columnYear, columnPlayTwice;
		Playlist newPlaylist = new Playlist();
		newPlaylist.setId(listId);

		SQLiteDatabase db = getReadableDatabase();
		// Rows are filtered to one list and ordered by the autoincrement _id, which reproduces the
		// order saveUserPlaylist inserted them in.
		Cursor c = db.query("user_playlist", null, "_list_id=?",
				new String[] { String.valueOf(listId) }, null, null, "_id");
		if (c != null) {
			if (c.moveToFirst()) {
				columnMusicId = c.getColumnIndex("_music_id");
				columnTitle = c.getColumnIndex("_title");
				columnAlbum = c.getColumnIndex("_album");
				columnArtist = c.getColumnIndex("_artist");
				columnDuration = c.getColumnIndex("_duration");
				columnYear = c.getColumnIndex("_year");
				columnPlayTwice = c.getColumnIndex("_play_twice");

				do {
					SongInfo track = new SongInfo();

					track.setId(c.getInt(columnMusicId));
					track.setTitle(c.getString(columnTitle));
					track.setAlbum(c.getString(columnAlbum));
					track.setArtist(c.getString(columnArtist));
					track.setDuration(c.getLong(columnDuration));
					track.setYear(c.getInt(columnYear));
					track.setFavorite(c.getInt(columnPlayTwice) != 0 ? true : false);

					newPlaylist.add(track);
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();

		return newPlaylist;
	}

	// insert

	public void insertSong(SongInfo song, SQLiteDatabase db) {

		ContentValues values = new ContentValues();

		// _id is the table's primary key, so a song whose index is already stored is not added:
		// SQLiteDatabase.insert reports the conflict by returning -1 rather than throwing.
		values.put("_id", song.getIndex());
		values.put("_music_id", song.getPosition());
		values.put("_title", song.getTitle());
		values.put("_album", song.getAlbum());
		values.put("_artist", song.getArtist());
		values.put("_duration", song.getDuration());
		values.put("_year", song.getYear());
		values.put("_play_twice", song.isFavorite() ? 1 : 0);

		db.insert("playlist", null, values);
	}

	public void savePlaylist(Playlist pl, boolean clearPlaylist) {

		SQLiteDatabase db = null;
		boolean transactionStarted = false;

		try {

			db = getWritableDatabase();
			// All deletes and inserts run in one transaction; if anything throws before
			// setTransactionSuccessful, endTransaction rolls the whole batch back.
			db.beginTransaction();

			transactionStarted = true;

			// With clearPlaylist false the songs are appended to the existing queue; a null pl
			// with clearPlaylist true just empties it.
			if (clearPlaylist)
				db.delete("playlist", null, null);

			if (pl != null)
				for (SongInfo song : pl)
					insertSong(song, db);

			db.setTransactionSuccessful();

		} finally {
			// The flag keeps endTransaction from running when getWritableDatabase threw and no
			// transaction began; db is then still null, so close is skipped too.
			if (transactionStarted) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// user playlists

	public void saveUserPlaylist(Playlist pl, String name) {

		SQLiteDatabase db = null;
		boolean transactionStarted = false;

		try {

			db = getReadableDatabase();

			// check, if playlist with this name exists
			int listId = findPlaylistId(db, name);
			// The connection is closed before deleteUserPlaylist, which opens and closes a
			// writable database of its own, and is reopened below.
			db.close();

			// delete playlist with this name
			if (listId != -1) {
				// Saving under an existing name replaces that list: its header and songs are
				// removed, and the new header gets a fresh autoincrement id.
				deleteUserPlaylist(listId);
			}

			db = getWritableDatabase();
			db.beginTransaction();

			transactionStarted = true;

			// save playlist info

			ContentValues values = new ContentValues();

			values.put("_name", name);
			values.put("_track_count", pl.size());

			db.insert("user_playlists", null, values);

			// The header just inserted is visible inside the same transaction, so this lookup
			// returns its new id for the song rows.
			listId = findPlaylistId(db, name);

			// save songs info

			for (SongInfo track : pl) {

				values = new ContentValues();

				values.put("_music_id", track.getPosition());
				values.put("_list_id", listId);
				values.put("_title", track.getTitle());
				values.put("_album", track.getAlbum());
				values.put("_artist", track.getArtist());
				values.put("_duration", track.getDuration());
				values.put("_year", track.getYear());
				values.put("_play_twice", track.isFavorite() ? 1 : 0);

				db.insert("user_playlist", null, values);
			}

			db.setTransactionSuccessful();

		} finally {
			if (transactionStarted) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public int getPlaylistCount() {

		int count = 0;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("user_playlists", null, null, null, null, null,
				"_id");

		if (c != null) {
			// The number of header rows is the number of named lists; 0 is returned if the query
			// gives no cursor.
			count = c.getCount();
			c.close();
		}
		db.close();

		return count;
	}

	public void deleteUserPlaylist(int listId) {

		SQLiteDatabase db = null;
		boolean transactionStarted = false;

		try {
			db = getWritableDatabase();
			db.beginTransaction();

			transactionStarted = true;

			// Songs and header are deleted in one transaction, so either both go or neither does;
			// an unknown listId deletes nothing.
			db.delete("user_playlist", "_list_id=?",
					new String[] { String.valueOf(listId) });
			db.delete("user_playlists", "_id=?",
					new String[] { String.valueOf(listId) });

			db.setTransactionSuccessful();

		} finally {
			if (transactionStarted) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Builds one PlaylistInfo (id, name, track count) for every header row, in _id order, without
	 * reading the song table.
	 */
	public ArrayList getUserPlaylists() {

		int columnId = -1, columnName, columnTrackCount;
		ArrayList playlists = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("user_playlists", null, null, null, null, null,
				"_id");
		if (c != null) {
			if (c.moveToFirst()) {

				columnId = c.getColumnIndex("_id");
				columnName = c.getColumnIndex("_name");
				columnTrackCount = c.getColumnIndex("_track_count");

				do {
					PlaylistInfo playlist = new PlaylistInfo();
					playlist.setId(c.getInt(columnId));
					playlist.setName(c.getString(columnName));
					playlist.setCount(c.getInt(columnTrackCount));
					playlists.add(playlist);

				} while (c.moveToNext());
			}

			c.close();
		}
		db.close();

		return playlists;
	}

	public String generateNewPlaylistName() {

		String defaultName = "Playlist";
		int maxIndex = 0;

		SQLiteDatabase db = getReadableDatabase();
		// SQLite's LIKE matches this prefix case-insensitively for ASCII and never matches a NULL
		// name, so every name read below starts with the eight letters of Playlist in some letter
		// case.
		Cursor c = db.query("user_playlists", null, "_name LIKE ?",
				new String[] { defaultName + "%" }, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {

				int columnName = c.getColumnIndex("_name");

				do {
					String name = c.getString(columnName);
					// Only the suffix after those eight characters is parsed; names such as
					// Playlist or Playlist Rock yield no number and are skipped.
					String sub = name.substring(defaultName.length(),
							name.length());

					try {
						maxIndex = Math.max(maxIndex, Integer.parseInt(sub));
					} catch (NumberFormatException ex) {
						// suffix is not a number, skip it
					}

				} while (c.moveToNext());
			}

			c.close();
		}
		db.close();

		// Example: stored names Playlist1, Playlist4 and Playlist Rock give maxIndex 4, so the
		// result is Playlist5; with no matching names the result is Playlist1.
		maxIndex++;

		return defaultName + String.valueOf(maxIndex);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The queue table's _id is a plain primary key filled with the song index from insertSong,
		// while both user tables let SQLite number rows through AUTOINCREMENT.
		db.execSQL("CREATE TABLE playlist (\n"
				+ "\t_id\tINTEGER,\n"
				+ "\t_music_id\tINTEGER,\n"
				+ "\t_title\tTEXT,\n"
				+ "\t_album\tTEXT,\n"
				+ "\t_artist\tTEXT,\n"
				+ "\t_duration\tINTEGER,\n"
				+ "\t_year\tINTEGER,\n"
				+ "\t_play_twice\tINTEGER,\n"
				+ "\tPRIMARY KEY(_id)\n"
				+ ");");

		db.execSQL("CREATE TABLE user_playlists (\n"
				+ "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
				+ "\t_name\tTEXT,"
				+ "\t_track_count\tINTEGER"
				+ ");");

		db.execSQL("CREATE TABLE user_playlist (\n"
				+ "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
				+ "\t_list_id\tINTEGER,\n"
				+ "\t_music_id\tINTEGER,\n"
				+ "\t_title\tTEXT,\n"
				+ "\t_album\tTEXT,\n"
				+ "\t_artist\tTEXT,\n"
				+ "\t_duration\tINTEGER,\n"
				+ "\t_year\tINTEGER,\n"
				+ "\t_play_twice\tINTEGER"
				+ ");");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any downgrade reaches onUpgrade's else branch, since 1 to 2 is never a downgrade, so the
		// tables are dropped and rebuilt empty instead of the helper's default exception being
		// thrown.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Going from 1 to 2 only adds the _play_twice column and keeps existing rows, whose new
		// column holds NULL.
		if ((oldVersion == 1) && (newVersion == 2)) {

			db.execSQL("ALTER TABLE playlist ADD COLUMN _play_twice INTEGER");
			db.execSQL("ALTER TABLE user_playlist ADD COLUMN _play_twice INTEGER");

			// recreate tables
		} else {
			// Every other version pair drops all three tables and recreates them through onCreate,
			// discarding all stored playlists.
			db.execSQL("DROP TABLE IF EXISTS playlist");
			db.execSQL("DROP TABLE IF EXISTS user_playlist");
			db.execSQL("DROP TABLE IF EXISTS user_playlists");

			onCreate(db);
		}
	}

}
