/*
 * Reloads the whole media library in the background and publishes songs, albums, artists and
 * folders to SessionData, in that order. Each list comes from MediaQuery, and the first three are
 * built at shallow depth. On success the UI thread calls onToggle(true) on each content screen
 * registered in AppState and shows a toast when the showcase screen exists. An exception in any
 * query stops the remaining steps, while lists already stored stay in SessionData, and the error
 * is reported.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

public class LibraryRefreshTask extends AsyncTask<Void, Void, TaskResult> {

    private ContentResolver resolver;

    public LibraryRefreshTask(ContentResolver resolver) {

        this.resolver = resolver;
    }

    protected TaskResult refreshLibrary(Void... params) {

        TaskResult result;

        try {

            Playlist songList = MediaQuery.querySongsByScope(resolver, ContentMode.FullContent, -1)
                    .songs(Depth.SHALLOW);
            // A null song list leaves the session's previous songs in place.
            if (songList != null) {

                SessionData.setSongList(songList);
            }

            ArrayList albums = MediaQuery.queryAlbums(resolver, ContentMode.FullContent, -1, false)
                    .albums(Depth.SHALLOW);
            // The album and artist lists are stored under the same song-list check as above.
            if (songList != null) {

                SessionData.setAlbums(albums);
            }

            ArrayList artists = MediaQuery.queryArtists(resolver, ContentMode.FullContent, -1, false)
                    .artists(Depth.SHALLOW);
            if (songList != null) {

                SessionData.setArtists(artists);
            }

            ArrayList folders = MediaQuery.queryFolders(resolver);
            // Folders are kept only when their own query returned a list.
            if (folders != null) {

                SessionData.setFolders(folders);
            }

            // Success carries true, and failure carries false plus the exception.
            result = new TaskResult(true);

        } catch (Exception e) {

            result = new TaskResult(false, e);
        }

        return result;
    }

    protected void showRefreshResult(TaskResult result) {

        // Runs on the UI thread, so the registered screens can be updated directly.
        if (result.getError() != null) {

            ErrorReporter.show2(result.getError());
        } else {

            // Each content screen registered in AppState is refreshed, and unregistered ones are
            // skipped.
            if (AppState.getAllContentActivity() != null) {

                AppState.getAllContentActivity().onToggle(true);
            }

            if (AppState.getAlbumContentActivity() != null) {

                AppState.getAlbumContentActivity().onToggle(true);
            }

            if (AppState.getArtistContentActivity() != null) {

                AppState.getArtistContentActivity().onToggle(true);
            }

            if (AppState.getFolderContentActivity() != null) {

                AppState.getFolderContentActivity().onToggle(true);
            }

            // The toast appears only while the showcase screen is registered, placed at the top
            // centre of the screen.
            if (AppState.getShowcaseActivity() != null) {

                Toast toast = Toast.makeText(App.getAppContext(), App.getInstance().getResources().getString(R.string.media_library_was_updated), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 102);
                toast.show();
            }
        }
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        return refreshLibrary(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showRefreshResult(result);
    }
}
