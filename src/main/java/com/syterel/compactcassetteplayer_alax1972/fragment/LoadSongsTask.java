/*
 * Loads the song list for a SongsPageFragment on a background thread and installs it in that
 * fragment's list. onPreExecute hides the list and shows the waiting view; doInBackground picks or
 * queries a playlist and wraps it in a SongAdapter, and any exception becomes a TaskResult error
 * instead of being thrown. onPostExecute then either shows the adapter and restores the saved
 * scroll or hides both views and reports the error. The task reads the owner's pageMode,
 * folderPath and trackMusicId and stores the loaded playlist in the owner's content field.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.adapters.SongAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

class LoadSongsTask
extends AsyncTask {
    final SongsPageFragment owner;
    private ContentResolver resolver;
    private Context context;

    public LoadSongsTask(SongsPageFragment songsPageFragment, ContentResolver contentResolver, Context context) {
        this.owner = songsPageFragment;
        this.resolver = contentResolver;
        this.context = context;
    }

    /**
     * Only the first argument is read; SongsPageFragment always passes a one-element array.
     */
    protected TaskResult loadContent(Playlist ... playlists) {
        try {
            Playlist playlist = playlists[0];
            // a null playlist is queried from the media store by the page mode
            if (playlist == null) {
                // Folder mode queries by the owner's folder path; every other mode queries by
                // scope, passing the page mode and trackMusicId.
                playlist = this.owner.pageMode == ContentMode.ContentByFolder ? MediaQuery.querySongsByPath(this.resolver, this.owner.folderPath).songs(Depth.SHALLOW) : MediaQuery.querySongsByScope(this.resolver, this.owner.pageMode, this.owner.trackMusicId).songs(Depth.SHALLOW);
            }
            // The full list is cached in SessionData, so the next FullContent load is passed that
            // cached playlist and skips the query; only a null cached value triggers a new one.
            if (this.owner.pageMode == ContentMode.FullContent) {
                SessionData.setSongList(playlist);
            }
            this.owner.content = playlist;
            return new TaskResult(new SongAdapter(this.context, 0, playlist));
        }
        catch (Exception exception) {
            return new TaskResult(exception);
        }
    }

    protected void showResult(TaskResult taskResult) {
        try {
            if (taskResult.getError() == null) {
                SongAdapter songAdapter = (SongAdapter)taskResult.getValue();
                songAdapter.setListener(this.owner);
                this.owner.songList.setAdapter(songAdapter);
                this.owner.songList.setVisibility(View.VISIBLE);
                this.owner.waitingView.setVisibility(View.INVISIBLE);
                // Uses the same "PageSongs" key, mode and id as SongsPageFragment.onPause, so the
                // position saved there is applied here.
                ListScrollHelper.restoreScrollForList(this.owner.songList, "PageSongs", this.owner.pageMode, this.owner.trackMusicId);
            } else {
                // On failure the waiting view is hidden too, leaving the page empty rather than
                // spinning.
                this.owner.songList.setVisibility(View.INVISIBLE);
                this.owner.waitingView.setVisibility(View.INVISIBLE);
                ErrorReporter.show2(taskResult.getError());
            }
            // Runs on both paths so the buttons match the adapter that is now installed, or the
            // lack of one.
            this.owner.updateButtons();
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadContent((Playlist[])params);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showResult((TaskResult)object);
    }

    @Override
    protected void onPreExecute() {
        this.owner.songList.setVisibility(View.INVISIBLE);
        this.owner.waitingView.setVisibility(View.VISIBLE);
    }
}
