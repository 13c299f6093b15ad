/*
 * Loads the folder list off the UI thread and installs it in the owning FoldersFragment's list
 * view. onPreExecute hides the list and shows the waiting view. doInBackground queries the folders
 * when no list is passed, stores them in SessionData and wraps a new adapter in a TaskResult, or
 * wraps the exception instead. onPostExecute runs back on the UI thread: it either attaches the
 * adapter and restores the scroll position, or hides both views and reports the error.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.Media.MediaQuery;
import com.syterel.compactcassetteplayer_alax1972.Media.TaskResult;
import com.syterel.compactcassetteplayer_alax1972.adapters.FolderAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;

import java.util.ArrayList;

class FolderLoadTask extends AsyncTask<ArrayList, Void, TaskResult> {
    ContentResolver resolver;
    final FoldersFragment fragment;
    private Context context;

    public FolderLoadTask(FoldersFragment fragment, ContentResolver resolver, Context context) {
        this.fragment = fragment;
        this.resolver = resolver;
        this.context = context;
    }

    @Override
    protected TaskResult doInBackground(ArrayList... arrayLists) {
        TaskResult result = null;

        try {
            // Only the first argument is read, so execute needs at least one element, which may be
            // null; with no arguments the index throws and the catch turns that into an error
            // result.
            ArrayList list = arrayLists[0];
            // A null argument means no folder list was supplied, so it is queried through the
            // content resolver.
            if(list == null) {
                list = MediaQuery.queryFolders(resolver);
            }
            SessionData.setFolders(list);
            // The adapter is built here, off the UI thread, and its listener is attached later in
            // onPostExecute.
            FolderAdapter folderAdapter = new FolderAdapter(context, 0, list);
            result = new TaskResult(folderAdapter);
        }
        catch (Exception ex) {
            result = new TaskResult(ex);
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        fragment.list.setVisibility(View.INVISIBLE);
        fragment.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        try {
            if (result.getError() == null) {
                FolderAdapter adapter = (FolderAdapter) result.getValue();
                // The fragment becomes the adapter's listener before the adapter is attached to
                // the list.
                adapter.setListener(fragment);
                fragment.list.setAdapter(adapter);

                fragment.list.setVisibility(View.VISIBLE);
                fragment.waitingView.setVisibility(View.INVISIBLE);
                ListScrollHelper.restoreScroll(fragment.list, "PageFolders");
            } else {
                fragment.list.setVisibility(View.INVISIBLE);
                fragment.waitingView.setVisibility(View.INVISIBLE);
                ErrorReporter.show2(result.getError());
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }
}
