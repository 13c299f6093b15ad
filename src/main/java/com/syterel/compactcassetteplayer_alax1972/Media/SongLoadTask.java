/*
 * Loads the stored playlist from PlaylistDatabase on a background thread and hands it to a
 * listener on the main thread. Failures are wrapped in a TaskResult instead of being thrown, so
 * onPostExecute can report them.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.ui.PlaylistSelectListener;

public class SongLoadTask extends AsyncTask<Void, Void, TaskResult> {

    private PlaylistSelectListener m_listener;
    private Context context;
    private ContentResolver m_resolver;

    public SongLoadTask(Context context, ContentResolver resolver, PlaylistSelectListener listener) {
        m_resolver = resolver;
        this.context = context;
        m_listener = listener;
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        return loadSongs(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        deliverResult(result);
    }

    /**
     * Any exception from opening the database or reading the playlist becomes an error result.
     */
    protected TaskResult loadSongs(Void... params) {
        TaskResult result;
        try {
            PlaylistDatabase database = new PlaylistDatabase(context);
            Playlist playlist = database.getPlaylist();
            result = new TaskResult(playlist);
        } catch (Exception e) {
            result = new TaskResult(e);
        }

        return result;
    }

    /**
     * An error is reported and never reaches the listener; when there is no listener, a loaded
     * playlist is dropped.
     */
    protected void deliverResult(TaskResult result) {
        if (result.getError() != null) {
            ErrorReporter.show2(result.getError());
        } else if (m_listener != null) {
            m_listener.onPlaylistSelected((Playlist) result.getValue());
        }
    }
}
