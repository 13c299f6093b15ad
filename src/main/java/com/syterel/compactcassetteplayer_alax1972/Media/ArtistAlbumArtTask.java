/*
 * Loads and shows an image for one artist off the UI thread, using the art of one of that artist's
 * albums. onPreExecute records the target view's size, doInBackground finds an art path and
 * decodes a scaled bitmap, and onPostExecute shows that bitmap or the placeholder. The path comes
 * from the session's album list when loaded and from a MediaStore albums query otherwise. It is
 * cached on the artist with its loaded flag so later runs skip the lookup. Failures travel back
 * inside a TaskResult and are reported on the UI thread.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Album;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Artist;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

public class ArtistAlbumArtTask extends AsyncTask<Artist, Void, TaskResult> {

    private ContentResolver resolver;
    private ImageView imageView;
    private Drawable placeholder;
    private int width;
    /**
     * Decode size, filled only in onPreExecute and zero when no view was given.
     */
    private int height;

    public ArtistAlbumArtTask(ContentResolver resolver, ImageView imageView, Drawable placeholder) {

        this.resolver = resolver;
        this.imageView = imageView;
        this.placeholder = placeholder;
    }

    // First album by this artist that has a non-blank art path
    private Album findMatchingAlbum(ArrayList<Album> albums, Artist artist) {

        // With no artist name there is nothing to compare, so the list is not scanned.
        if (albums == null || artist == null || artist.getName() == null) return null;

        Album result = null;
        for (Album album : albums) {

            if (album.getArtist() == null) continue;

            if (album.getArtist().equals(artist.getName())) {

                // An artist match without art does not stop the loop: albums by Y with blank art
                // and then "/b.jpg" yield the second one.
                if (album.getArtwork() == null || album.getArtwork().trim().isEmpty()) continue;

                result = album;
                break;
            }
        }

        return result;
    }

    private String queryAlbumArtPath(Artist artist) {

        // Filters by artist and drops rows whose art is an empty string. Appending LIMIT 1 to the
        // sort clause keeps only the first album by album key.
        Cursor cursor = resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Albums.ALBUM
                },
                MediaStore.Audio.Albums.ARTIST + "=? AND " +
                        MediaStore.Audio.Albums.ALBUM_ART + " != \"\" ",
                new String[]{String.valueOf(artist.getName())},
                MediaStore.Audio.Albums.ALBUM_KEY + " LIMIT 1");

        // Empty when the cursor is null or no album qualifies, and that empty path is still cached
        // on the artist.
        String result = "";
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int index = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);

                result = cursor.getString(index);
            }
            cursor.close();
        }

        return result;
    }

    protected TaskResult loadAlbumArt(Artist... params) {

        TaskResult result;

        try {

            String path = "";
            Bitmap bitmap = null;

            Artist artist = params[0];
            if (artist != null) {

                // A path cached by an earlier run is reused, including an empty one.
                if (artist.isArtLoaded()) {

                    path = artist.getArtwork();

                } else {
                    if (SessionData.getAlbums() != null) {

                        Album album = findMatchingAlbum(SessionData.getAlbums(), artist);
                        // No match leaves the loaded flag false, so the session list is searched
                        // again next time.
                        if (album != null) {

                            path = album.getArtwork();

                            artist.setArtwork(path);
                            artist.setArtLoaded(true);
                        }
                    } else {

                        // Without session albums the MediaStore answer is cached even when it is
                        // empty.
                        path = queryAlbumArtPath(artist);

                        artist.setArtwork(path);
                        artist.setArtLoaded(true);
                    }
                }

                // Uses the size captured on the UI thread. A null artist leaves bitmap null, so
                // the placeholder is shown.
                bitmap = FileArtTask.decodeScaled(path, width, height);
            }

            result = new TaskResult(bitmap);

        } catch (Exception e) {

            result = new TaskResult(e);
        }

        return result;
    }

    protected void showAlbumArt(TaskResult result) {

        try {

            if (result.getError() == null) {

                Bitmap bitmap = (Bitmap) result.getValue();
                if (imageView != null) {

                    // Clears the old image before the new bitmap or placeholder is set.
                    imageView.setImageBitmap(null);
                    if (bitmap != null) {

                        imageView.setImageBitmap(bitmap);
                    } else {

                        imageView.setImageDrawable(placeholder);
                    }
                }
            } else {

                // A background failure is reported on the UI thread; exceptions thrown while
                // updating the view are caught and reported the same way.
                ErrorReporter.show2(result.getError());
            }

        } catch (Exception e) {

            ErrorReporter.show2(e);
        }
    }

    @Override
    protected TaskResult doInBackground(Artist... params) {
        return loadAlbumArt(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showAlbumArt(result);
    }

    @Override
    protected void onPreExecute() {

        if (imageView != null) {
            // Captured before the background step runs, so doInBackground needs no view access.
            width = imageView.getWidth();
            height = imageView.getHeight();
        }
    }
}
