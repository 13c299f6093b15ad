/*
 * Loads the cover of a song's album for the home-screen widget off the main thread and hands it
 * back to the widget. doInBackground runs loadAlbumArt on a worker thread, which looks the album
 * up in the media store and builds a square bitmap. onPostExecute then runs applyAlbumArt on the
 * main thread, which publishes the bitmap through the static Widget41.currentCover and redraws
 * every widget. Failures in either step go to ErrorReporter instead of being thrown.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Albums;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

class AlbumArtTask extends AsyncTask<SongInfo, Void, TaskResult> {

    final Widget41 widget;
    ContentResolver resolver;
    Context context;

    public AlbumArtTask(Widget41 widget,
                        ContentResolver cr,
                        Context context) {
        this.widget = widget;
        this.resolver = cr;
        this.context = context;
    }

    /**
     * Only params[0] is used, so an empty array throws inside the try and comes back as an error
     * result. The first album row whose name equals the song's album supplies the art path. That
     * file is decoded near the cover size and then scaled to exactly that size on both sides. If
     * no row matches or decodeSampledFile returns null, the result holds null.
     */
    protected TaskResult loadAlbumArt(SongInfo... params) {
        Bitmap bitmap = null;
        Cursor cursor = null;

        try {
            SongInfo song = params[0];

            Uri uri = Albums.EXTERNAL_CONTENT_URI;
            String[] proj = new String[]{Albums._ID, Albums.ALBUM_ART, Albums.ALBUM};
            String where = Albums.ALBUM + "=?";

            String[] whereVal = {String.valueOf(song.getAlbum())};
            String sortOrder = Albums.ALBUM_KEY;
            cursor = resolver.query(uri, proj, where, whereVal, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String albumArt = cursor.getString(cursor.getColumnIndex(Albums.ALBUM_ART));
                    bitmap = ThemeDrawables.decodeSampledFile(albumArt,
                            (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size),
                            (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size));
                    if (bitmap != null) {
                        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap,
                                (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size),
                                (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size), false);
                        // createScaledBitmap can return the same object when the size already
                        // matches, so the source is recycled only when a new bitmap was made.
                        if (bitmap != bitmapScaled) bitmap.recycle();
                        bitmap = bitmapScaled;
                    }
                }
                cursor.close();
            }

            return new TaskResult(bitmap);
        } catch (Exception ex) {
            // The cursor is closed here as well because the exception may come before the close
            // inside the try block.
            if (cursor != null) cursor.close();
            return new TaskResult(ex);
        }
    }

    protected void applyAlbumArt(TaskResult result) {
        try {
            // A successful null value still replaces currentCover, so the widget drops any earlier
            // cover and shows its placeholder.
            if (result.getError() == null) {
                Widget41.currentCover = (Bitmap) result.getValue();
                widget.refreshWidgets(context);
            } else {
                ErrorReporter.reportError(result.getError());
            }
        } catch (Exception ex) {
            ErrorReporter.reportError(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(SongInfo... params) {
        return loadAlbumArt(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        applyAlbumArt(result);
    }
}
