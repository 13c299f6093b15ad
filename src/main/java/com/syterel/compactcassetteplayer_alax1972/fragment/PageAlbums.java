/*
 * Fragment that lists either all albums or those filtered by an id passed in its arguments, with
 * play-all, add-all, per-row add and tap-to-open. onCreateView reads the arguments and binds the
 * views, then onViewCreated calls reload, which starts a LoadAlbumsTask when the list has no
 * adapter. That task fills albums, the adapter and the button states. Queue changes are handed to
 * AddAlbumsTask and PlayAlbumTask. The scroll position is saved on pause and restored after
 * loading, keyed by mode and id, and onDestroyView clears the row holders.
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
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAlbumContent;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Album;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.AlbumViewHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class PageAlbums extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ToggleListener, ItemClickListener {

    private View rootView;
    ListView albumList;
    /**
     * Set by LoadAlbumsTask and null until the first load finishes; the play-all and add-all
     * buttons do nothing while it is null.
     */
    ArrayList albums;
    View waitingView;

    private Activity activity;

    private Button playAllButton;
    private Button addAllButton;

    ContentMode pageMode;
    /**
     * -1 when the key is missing; left at 0 when there are no arguments at all.
     */
    int trackMusicId;

    private void readArguments() {
        pageMode = ContentMode.FullContent;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            trackMusicId = arguments.getInt("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", -1);
            // Without the key, pageMode keeps FullContent instead of becoming null.
            if (arguments.containsKey("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE"))
                pageMode = (ContentMode) arguments.getSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE");
        }
    }

    /**
     * The list and waiting view start invisible until LoadAlbumsTask shows them. If a view is
     * missing, the exception is reported and the fields after it stay null.
     */
    private void findViews() {
        try {
            albumList = (ListView) rootView.findViewById(R.id.list);
            albumList.setOnItemClickListener(this);
            albumList.setVisibility(View.INVISIBLE);

            playAllButton = (Button) rootView.findViewById(R.id.btn_play_all);
            playAllButton.setOnClickListener(this);

            addAllButton = (Button) rootView.findViewById(R.id.btn_add_all);
            addAllButton.setOnClickListener(this);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Only rows currently attached are visited; each non-null tag is treated as an
     * AlbumViewHolder, cleared and detached.
     */
    private void clearRowTags(ListView listView) {
        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                if (view != null) {
                    if (view.getTag() != null) {

                        ((AlbumViewHolder) view.getTag()).clear();

                        view.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * Queues one album through PlayAlbumTask; the row button passes false, so the queue is
     * appended without a broadcast.
     */
    private void addAlbum(final Album album, boolean notifyListUpdate) {

        PlayAlbumTask playAlbumTask = new PlayAlbumTask(this,
                activity.getApplicationContext(),
                activity.getContentResolver());

        playAlbumTask.setNotifyUpdate(notifyListUpdate);

        playAlbumTask.execute(album);

    }

    /**
     * Clears and replaces the queue when notifyUpdate is true; otherwise it only appends.
     */
    private void addAllAlbums(final ArrayList albums, boolean notifyUpdate) {

        AddAlbumsTask addAlbumsTask = new AddAlbumsTask(this,
                activity.getApplicationContext(),
                activity.getContentResolver());

        addAlbumsTask.setNotifyUpdate(notifyUpdate);

        addAlbumsTask.execute(albums);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_albums, container, false);
        try {
            activity = getActivity();
            readArguments();
            findViews();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return rootView;
    }

    /**
     * With false, onToggle loads only if no adapter is set yet.
     */
    public void reload() {
        onToggle(false);
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        try {
            Album album = (Album) this.albumList.getAdapter().getItem(position);
            addAlbum(album, false);
            String albumAdded = String.format(getString(R.string.album_added), album.getName());
            Toast.makeText(activity.getApplicationContext(), albumAdded, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reload();
    }

    /**
     * Example: full mode with 10 albums enables play-all and hides and disables add-all. Artist
     * mode with 0 albums disables both buttons but keeps add-all visible.
     */
    public void updateButtons() {
        try {
            ListAdapter listAdapter = this.albumList.getAdapter();
            int itemCount = listAdapter == null ? 0 : listAdapter.getCount();

            playAllButton.setEnabled(itemCount != 0);
            // "Add all" only makes sense for a filtered album list
            addAllButton.setEnabled(itemCount != 0 && pageMode != ContentMode.FullContent);
            addAllButton.setVisibility(pageMode == ContentMode.FullContent ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onToggle(boolean restart) {
        try {
            ListAdapter listAdapter = albumList.getAdapter();

            // restart forces a new load even when an adapter is already set.
            if (listAdapter == null || restart) {

                LoadAlbumsTask task = new LoadAlbumsTask(this,
                        activity.getContentResolver(),
                        rootView.getContext());

                // For any other mode no task is started and the list gets no adapter.
                if (pageMode == ContentMode.FullContent) {
                    task.execute(SessionData.getAlbums());
                } else if (pageMode == ContentMode.ContentByArtist) {
                    task.execute((ArrayList) null);
                }
            }
            updateButtons();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_play_all:
                    if (albums != null) {
                        addAllAlbums(albums, true);
                        // execute returns at once, so this runs while the queue is still being
                        // rebuilt in the background.
                        AppState.finishActivitiesExcept(null);
                    }
                    break;
                case R.id.btn_add_all:
                    if (albums != null) {
                        addAllAlbums(albums, false);
                        // The toast appears before the tracks have actually been appended.
                        Toast.makeText(activity.getApplicationContext(), getString(R.string.all_tracks_added), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Album album = (Album) albumList.getAdapter().getItem(position);
            Intent intent = new Intent(activity, ActivityAlbumContent.class);
            // The album's position travels under the track-music-id key, the same key
            // readArguments reads as the filter id.
            intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", album.getPosition());
            startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves under the key that LoadAlbumsTask restores with.
            ListScrollHelper.saveScrollForList(albumList, "PageAlbums", pageMode, trackMusicId);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Holders are cleared before super.onDestroyView, while the rows are still attached.
        clearRowTags(albumList);

        ThemeDrawables.releaseView(albumList);

        super.onDestroyView();
    }


}
