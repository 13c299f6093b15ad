/*
 * Sorts the playback queue off the main thread and then refreshes the playlist screen.
 * onPreExecute shows a sorting indicator and saves the list's scroll under the "PagePlaylist" key.
 * doInBackground sorts by the first mode passed to execute. onPostExecute redraws the adapter,
 * hides the indicator, restores the scroll under the same key and reports any captured error.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.Playback.SortMode;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

class SortPlaylistTask extends AsyncTask<SortMode, Void, TaskResult> {
    final PlaylistFragment page;

    public SortPlaylistTask(PlaylistFragment page) {
        this.page = page;
    }

    /**
     * Exceptions are wrapped in the result, not thrown, so the error is reported on the main
     * thread in handleSortResult. Only modes[0] is used, and any extra modes are ignored.
     */
    protected TaskResult sortInBackground(SortMode... modes) {
        try {
            PlaybackQueue.sortQueue(modes[0]);
            return new TaskResult(true);
        } catch (Exception ex) {
            return new TaskResult(ex);
        }
    }

    protected void handleSortResult(TaskResult result) {
        try {
            // This is skipped when the view or its adapter is null. The cast assumes the adapter
            // is an ArrayAdapter.
            if (this.page.playlistView != null && this.page.playlistView.getAdapter() != null) {
                ((ArrayAdapter) this.page.playlistView.getAdapter()).notifyDataSetChanged();
            }

            this.page.showLoading(false, R.string.loading);
            ListScrollHelper.restoreScroll(page.playlistView, "PagePlaylist");
            if (result.getError() != null) {
                ErrorReporter.show2(result.getError());
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(SortMode... modes) {
        return sortInBackground(modes);
    }

    @Override
    protected void onPreExecute() {
        //Show loading
        this.page.showLoading(true, R.string.sorting);
        ListScrollHelper.saveScroll(page.playlistView, "PagePlaylist");
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleSortResult(result);
    }

}
