/*
 * Background task that appends the songs found for each given artist to the shared playback queue,
 * then refreshes the playlist page on the UI thread. When notifyUpdate is set, it clears the queue
 * first and broadcasts a PLAYLIST_UPDATED action afterwards. doInBackground delegates to
 * addArtistsToPlaylist, which wraps success or any caught exception in a TaskResult. onPostExecute
 * hands that result to handleResult, which either refreshes the playlist fragment held in AppState
 * or reports the error. setNotifyUpdate has to be called before execute, because the flag is read
 * only during the background step.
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

import java.util.ArrayList;

class AddArtistsTask extends AsyncTask<ArrayList, Void, TaskResult> {

    final PageArtists owner;
    private ContentResolver resolver;
    private Context context;
    /**
     * Set to false by the constructor. When true, the queue is replaced rather than extended, and
     * one PLAYLIST_UPDATED action is sent after all artists are appended.
     */
    private boolean notifyUpdate;

    public AddArtistsTask(
        PageArtists parent, Context context,
        ContentResolver resolver) {
        super();

        owner = parent;
        this.context = context;
        this.resolver = resolver;
        this.notifyUpdate = false;
    }

    protected TaskResult addArtistsToPlaylist(ArrayList... arrays) {
        try {
            // Clearing before the loop means the selected artists become the whole queue instead
            // of being added to what was already there.
            if (this.notifyUpdate) {
                PlaybackQueue.clearQueue();
            }

            // Only the first argument list is read. The cast is unchecked, so a non-Artist element
            // fails while the loop runs and ends up in the catch below.
            ArrayList<Artist> artists = (ArrayList<Artist>) arrays[0];

            if (artists != null) {
                Playlist result;

                for (Artist currentArtist : artists) {
                    result = MediaQuery.querySongsByScope(resolver, ContentMode.ContentByArtist, currentArtist.getPosition())
                            .songs(Depth.SHALLOW);
                    // The second argument is false for every artist here, unlike
                    // ArtistPlaylistTask, which passes its flag. The broadcast below follows the
                    // whole loop.
                    PlaybackQueue.appendQueue(result, false);
                }
            }

            if (this.notifyUpdate) {
                PlayerCommands.sendAction(
                    "com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
            }

            // No playlist is carried back, because handleResult looks only at getError.
            return new TaskResult(true);
        } catch (Exception ex) {
            // A failure midway still leaves the artists appended so far in the queue. The error is
            // what gets reported.
            return new TaskResult(false, ex);
        }
    }

    protected void handleResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                // The playlist page is refreshed only if AppState currently holds one.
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
    protected TaskResult doInBackground(ArrayList... arrays) {
        return addArtistsToPlaylist(arrays);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }
}
