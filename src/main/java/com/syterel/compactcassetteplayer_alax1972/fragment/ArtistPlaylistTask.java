/*
 * Background task that loads the songs for a single artist, appends them to the shared playback
 * queue and, when asked, broadcasts a PLAYLIST_UPDATED action. doInBackground calls
 * loadPlaylistForArtist, which returns the loaded Playlist or the caught exception inside a
 * TaskResult. onPostExecute passes that result to handleResult, which refreshes the playlist page
 * from AppState or reports the error. The constructor does not set notifyUpdate, so it stays false
 * unless setNotifyUpdate is called before execute.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Artist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class ArtistPlaylistTask extends AsyncTask<Artist, Void, TaskResult> {

    final PageArtists owner;
    private ContentResolver resolver;
    private Context context;
    /**
     * Passed straight through to appendQueue, and also decides whether the PLAYLIST_UPDATED action
     * is sent.
     */
    private boolean notifyUpdate;

    public ArtistPlaylistTask(
            PageArtists parent,
            Context context,
            ContentResolver resolver) {
        super();

        owner = parent;
        this.context = context;
        this.resolver = resolver;
    }

    protected TaskResult loadPlaylistForArtist(Artist... params) {
        // Stays null when the first argument is null. In that case no query runs and the queue is
        // untouched.
        Playlist result = null;

        try {
            // Only the first artist is used; any further arguments are ignored.
            Artist artist = params[0];

            if (artist != null) {
                result = MediaQuery.querySongsByScope(
                        resolver,
                        ContentMode.ContentByArtist,
                        artist.getPosition())
                        .songs(Depth.SHALLOW);

                // Unlike AddArtistsTask, nothing here clears the queue, so this task only ever
                // appends.
                PlaybackQueue.appendQueue(result, notifyUpdate);

                if (notifyUpdate) {
                    PlayerCommands.sendAction(
                            "com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
                }
            }

            // The playlist travels back in the result, though handleResult reads only its error.
            return new TaskResult(result);
        } catch (Exception ex) {
            return new TaskResult(ex);
        }
    }

    protected void handleResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                if (AppState.getPlaylistFragment() != null) {
                    AppState.getPlaylistFragment().refresh();
                }
            } else {
                ErrorReporter.show2(result.getError());
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    public void setNotifyUpdate(boolean notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

    @Override
    protected TaskResult doInBackground(Artist... params) {
        return loadPlaylistForArtist(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }
}
