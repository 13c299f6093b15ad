/*
 * Background job that appends the songs of every album in a list to the playback queue, then
 * refreshes the playlist screen. The list arrives as the first argument to execute. With
 * notifyUpdate set, the queue is cleared first and one playlist-updated action is sent after all
 * albums are appended, so the list replaces the queue instead of extending it. doInBackground
 * wraps success or the caught exception in a TaskResult, and onPostExecute passes it to showResult
 * on the UI thread.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Album;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

class AddAlbumsTask extends AsyncTask<ArrayList, Void, TaskResult> {

    private Context context;
    private ContentResolver resolver;
    /**
     * Starts false and is read on the background thread, so setNotifyUpdate must be called before
     * execute.
     */
    private boolean notifyUpdate;

    final PageAlbums pageAlbums;

    public AddAlbumsTask(PageAlbums pageAlbums, Context context, ContentResolver resolver) {
        super();
        this.pageAlbums = pageAlbums;
        this.context = context;
        this.resolver = resolver;
        this.notifyUpdate = false;
    }

    protected TaskResult addAlbumTracks(ArrayList... params) {
        TaskResult result;
        try {
            // Playing all albums replaces the current queue
            if (notifyUpdate) {
                PlaybackQueue.clearQueue();
            }

            // Only the first execute argument is used; any further lists are ignored.
            ArrayList<Album> albums = params[0];

            if (albums != null) {
                for (Album album : albums) {
                    // Each album's position is the scope key for the song query.
                    Playlist playlist = MediaQuery.querySongsByScope(resolver, ContentMode.ContentByAlbum, album.getPosition()).songs(Depth.SHALLOW);
                    // Always passes false here, whatever notifyUpdate is; the single broadcast
                    // after the loop covers the whole batch.
                    PlaybackQueue.appendQueue(playlist, false);
                }
            }

            if (notifyUpdate) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
            }

            result = new TaskResult(true);
        } catch (Exception e) {
            // A failure part way through leaves the albums appended so far in the queue.
            result = new TaskResult(false, e);
        }

        return result;
    }

    @Override
    protected TaskResult doInBackground(ArrayList... albums) {
        return this.addAlbumTracks(albums);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        this.showResult(result);
    }

    protected void showResult(TaskResult result) {
        try {
            // Refreshes the playlist view only on success, and only when one is registered in
            // AppState.
            if (result.getError() == null) {

                if (AppState.getPlaylistFragment() != null) {
                    AppState.getPlaylistFragment().refresh();
                }
            } else {
                ErrorReporter.report(result.getError());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void setNotifyUpdate(boolean notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

}
