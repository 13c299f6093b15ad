/*
 * Page that lists the session's folders. Tapping a row opens that folder's path in
 * ActivityFolderContent, and a row button hands the folder to a PlaylistLoadTask. onCreateView
 * inflates the layout, and bindViews hides the list and the waiting view. onViewCreated then calls
 * onToggle, which starts a FolderLoadTask with this fragment when the list has no adapter yet.
 * onPause saves the list scroll under the PageFolders key, and onDestroyView clears row holders
 * and releases drawables.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityFolderContent;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Folder;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.FolderViewHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class FoldersFragment extends Fragment
    implements AdapterView.OnItemClickListener, ToggleListener, ItemClickListener {

    ListView list;
    View rootView;
    Activity activity;
    View waitingView;

    public FoldersFragment() {
    }

    /**
     * Visits only rows currently attached to the list, clearing each FolderViewHolder and then
     * detaching it from its view.
     */
    private void clearListTags(ListView list) {
        if (list != null) {
            int count = list.getChildCount();

            View view;

            for (int i = 0; i < count; i++) {
                view = list.getChildAt(i);

                if (view != null && view.getTag() != null) {
                    ((FolderViewHolder)view.getTag()).clear();
                    view.setTag(null);
                }
            }
        }
    }

    /**
     * The task gets the application context and the activity's content resolver. showDialog
     * becomes the task's notify flag.
     */
    private void addFolder(Folder folder, boolean showDialog) {
        PlaylistLoadTask task =
            new PlaylistLoadTask(
                activity.getApplicationContext(),
                activity.getContentResolver()
            );

        task.setNotifyOnUpdate(showDialog);

        task.execute(folder);
    }

    private void bindViews() {
        try {
            list = (ListView)rootView.findViewById(R.id.list);
            list.setOnItemClickListener(this);
            // Both views start hidden, and nothing in this class makes them visible again.
            list.setVisibility(View.INVISIBLE);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =
                inflater.inflate(R.layout.page_folders, container, false);

        try {
            activity = getActivity();

            bindViews();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        return rootView;
    }

    public void refresh() {
        onToggle(false);
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        try {
            // The row comes from the list's adapter, so this needs the folder load to have
            // installed one. Without it, the call throws and the catch reports it.
            Folder item = (Folder) list.getAdapter().getItem(position);

            // Button adds pass false for the task's notify flag, and the toast below is the
            // feedback shown here.
            addFolder(item, false);

            // folder_added is a format string whose placeholder is filled with the folder name.
            String message =
                String.format(
                    getString(R.string.folder_added),
                    item.getName());

            Toast.makeText(
                activity.getApplicationContext(),
                message,
                Toast.LENGTH_LONG
            ).show();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void onToggle(boolean forceUpdate) {
        try {
            // When an adapter is already set, loading is skipped, so repeated refresh calls start
            // no new task unless forceUpdate is true.
            if (list.getAdapter() == null || forceUpdate) {
                // The session's folder list goes to the task as its only argument.
                ArrayList folders = SessionData.getFolders();

                FolderLoadTask task = new FolderLoadTask(
                        this,
                        activity.getContentResolver(),
                        rootView.getContext()
                );

                task.execute(folders);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onItemClick(
            AdapterView ap, View view, int i, long l) {
        try {
            Folder item = (Folder) list.getAdapter().getItem(i);

            Intent intent = new Intent(activity, ActivityFolderContent.class);
            // Only the folder path is passed on, under this extra key, which must match wherever
            // ActivityFolderContent reads it.
            intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_FOLDER_PATH", item.getPath());
            startActivity(intent);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The PageFolders key keeps this list's position apart from the artist list's
            // PageArtists key.
            ListScrollHelper.saveScroll(list, "PageFolders");
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Holders are cleared before drawables are released and before super tears down the view.
        clearListTags(list);

        ThemeDrawables.releaseView(list);
        super.onDestroyView();
    }
}
