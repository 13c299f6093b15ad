/*
 * Background task that fills the artists page. It uses the artist list it is given or, when that
 * is null, queries artists with ContentMode.FullContent. It stores the list in SessionData and on
 * the owner, then builds an ArtistAdapter. onPreExecute hides the list and shows the waiting view,
 * doInBackground runs loadContent, and onPostExecute calls showContent. showContent installs the
 * adapter, shows the list, restores the saved scroll and, on success or error, calls
 * owner.updateButtons.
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
import com.syterel.compactcassetteplayer_alax1972.adapters.ArtistAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

import java.util.ArrayList;

class LoadContentTask extends AsyncTask<ArrayList, Void, TaskResult> {

    final PageArtists owner;
    ContentResolver resolver;
    private Context context;

    public LoadContentTask(PageArtists parent,
                           ContentResolver resolver, Context context) {

        super();

        owner = parent;
        this.resolver = resolver;
        this.context = context;
    }

    protected TaskResult loadContent(ArrayList... arrays) {
        try {
            // Only the first argument is read; passing a null list forces a fresh query.
            ArrayList artists = arrays[0];

            if (artists == null) {

                artists = MediaQuery.queryArtists(
                        resolver,
                        ContentMode.FullContent,
                        -1, false)
                        .artists(Depth.SHALLOW);
            }

            // These writes happen on the background thread, before onPostExecute runs, so the
            // owner's artists field is updated before its list gets the adapter.
            SessionData.setArtists(artists);
            owner.artists = artists;

            // The adapter is built here in the background but attached to the list only in
            // showContent, on the UI thread.
            return new TaskResult(new ArtistAdapter(context, 0, artists));
        } catch (Exception ex) {
            return new TaskResult(ex);
        }
    }

    protected void showContent(TaskResult result) {
        try {
            if (result.getError() == null) {
                ArtistAdapter adapter =
                    (ArtistAdapter)result.getValue();

                // The owner becomes the adapter's listener before the list displays it.
                adapter.setListener(owner);

                owner.artistList.setAdapter(adapter);
                owner.artistList.setVisibility(View.VISIBLE);
                owner.waitingView.setVisibility(View.INVISIBLE);

                // Scroll is restored only after the adapter is set, so the saved position has rows
                // to land on.
                ListScrollHelper.restoreScroll(owner.artistList, "PageArtists");
            } else {
                // On error both the list and the waiting view stay hidden, leaving only the error
                // report.
                owner.artistList.setVisibility(View.INVISIBLE);
                owner.waitingView.setVisibility(View.INVISIBLE);

                ErrorReporter.show2(result.getError());
            }

            // Called on both success and error paths, but skipped if anything above threw.
            owner.updateButtons();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    protected void updateProgress(Void... values) {
        // empty implementation
    }

    @Override
    protected TaskResult doInBackground(ArrayList... arrays) {
        return loadContent(arrays);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showContent(result);
    }

    /**
     * Runs on the UI thread before the background work, so the waiting view shows for the whole
     * query.
     */
    @Override
    protected void onPreExecute() {
        owner.artistList.setVisibility(View.INVISIBLE);
        owner.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }
}
