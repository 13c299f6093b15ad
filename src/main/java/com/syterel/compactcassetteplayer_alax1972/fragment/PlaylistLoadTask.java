/*
 * Loads the songs under one folder's path in the background, appends them to the playback queue,
 * then refreshes the playlist fragment on the UI thread. The notify flag is read during the
 * background step. It decides what appendQueue is told and whether a playlist-updated action is
 * broadcast, so setNotifyOnUpdate must be called before execute. Failures, including an empty
 * argument array, come back as a TaskResult error and are reported.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Folder;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class PlaylistLoadTask extends AsyncTask<Folder, Void, TaskResult> {

    private Context context;
    private ContentResolver resolver;
    /**
     * False unless set. It is passed to appendQueue and gates the PLAYLIST_UPDATED action.
     */
    private boolean notifyOnUpdate;

    public PlaylistLoadTask(Context context, ContentResolver resolver) {
        super();
        this.context = context;
        this.resolver = resolver;
    }

    protected TaskResult loadPlaylist(Folder... folders) {

        TaskResult result;

        try {

            Playlist playlist = null;

            // A null folder skips the query and the queue, giving a successful result with a null
            // playlist that still refreshes the fragment.
            if (folders[0] != null) {

                playlist = MediaQuery.querySongsByPath(resolver, folders[0].getPath())
                        .songs(Depth.SHALLOW);

                PlaybackQueue.appendQueue(playlist, notifyOnUpdate);
                if (notifyOnUpdate) {

                    // Sent only after the queue has been appended, so receivers see the new
                    // entries.
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
                }
            }

            result = new TaskResult(playlist);

        } catch (Exception e) {

            result = new TaskResult(e);
        }

        return result;
    }

    protected void handleResult(TaskResult result) {

        try {

            if (result.getError() == null) {

                // Refreshes only when a playlist fragment is registered in AppState.
                if (AppState.getPlaylistFragment() != null) {

                    AppState.getPlaylistFragment().refresh();
                }
            } else {

                ErrorReporter.show2(result.getError());
            }

        } catch (Exception e) {

            ErrorReporter.show2(e);
        }
    }

    public void setNotifyOnUpdate(boolean notifyOnUpdate) {

        this.notifyOnUpdate = notifyOnUpdate;
    }

    @Override
    protected TaskResult doInBackground(Folder... params) {
        return loadPlaylist(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }
}
