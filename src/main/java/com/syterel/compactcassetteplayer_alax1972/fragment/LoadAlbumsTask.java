/*
 * Loads the album list for a PageAlbums off the UI thread and installs it in the page's list view.
 * onPreExecute hides the list and shows the waiting view. doInBackground uses the given list, or
 * queries one for the page's mode and filter id, stores it on the page, and wraps a new
 * AlbumAdapter in a TaskResult. showAlbums then sets the adapter, restores the scroll position and
 * updates the buttons. The task reads and writes the page's package-private fields directly.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.adapters.AlbumAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

import java.util.ArrayList;

class LoadAlbumsTask extends AsyncTask<ArrayList, Void, TaskResult> {

    private Context context;
    private ContentResolver resolver;

    final PageAlbums pageAlbums;

    public LoadAlbumsTask(PageAlbums pageAlbums, ContentResolver resolver, Context context) {
        super();
        this.pageAlbums = pageAlbums;
        this.resolver = resolver;
        this.context = context;
    }

    protected TaskResult loadAlbums(ArrayList... params) {
        TaskResult result;
        try {
            // A null list means nothing is cached: PageAlbums passes null in artist mode, and the
            // session list in full mode, which may also be null.
            ArrayList albums = params[0];

            // No cached list given: query the albums for the current page mode
            if (albums == null) {
                albums = MediaQuery.queryAlbums(
                        resolver,
                        pageAlbums.pageMode,
                        pageAlbums.trackMusicId, false).albums(Depth.SHALLOW);
            }

            // Only the unfiltered list is cached in SessionData, so a filtered list never replaces
            // the shared full list.
            if (pageAlbums.pageMode == ContentMode.FullContent) {
                SessionData.setAlbums(albums);
            }
            // The play-all and add-all buttons act on this list.
            pageAlbums.albums = albums;

            // The adapter is built here on the background thread and is handed to the UI thread
            // inside the result.
            result = new TaskResult(new AlbumAdapter(context, 0, albums));
        } catch (Exception e) {
            result = new TaskResult(e);
        }

        return result;
    }

    @Override
    protected TaskResult doInBackground(ArrayList... params) {
        return this.loadAlbums(params);
    }

    @Override
    protected void onPreExecute() {
        pageAlbums.albumList.setVisibility(View.INVISIBLE);
        pageAlbums.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        this.showAlbums(result);
    }

    @Override
    protected void onProgressUpdate(Void... progreso) {
        this.onProgress(progreso);
    }

    protected void onProgress(Void... progreso) { }

    protected void showAlbums(TaskResult result) {
        try {
            if (result.getError() == null) {

                AlbumAdapter adapter = (AlbumAdapter) result.getValue();
                // Row buttons report to the page, which reaches PageAlbums.onItemButtonClick.
                adapter.setListener(pageAlbums);

                pageAlbums.albumList.setAdapter(adapter);
                pageAlbums.albumList.setVisibility(View.VISIBLE);
                pageAlbums.waitingView.setVisibility(View.INVISIBLE);
                // Uses the same key (page name, mode, id) that PageAlbums.onPause saves with.
                ListScrollHelper.restoreScrollForList(pageAlbums.albumList, "PageAlbums", pageAlbums.pageMode, pageAlbums.trackMusicId);
            } else {
                // On error both views stay hidden and the list gets no adapter.
                pageAlbums.albumList.setVisibility(View.INVISIBLE);
                pageAlbums.waitingView.setVisibility(View.INVISIBLE);
                ErrorReporter.report(result.getError());
            }

            // Runs after both branches, so the buttons match whatever adapter is now set; with no
            // adapter both are disabled.
            pageAlbums.updateButtons();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

}
