/*
 * Fragment that lists artists, built like PageAlbums but with no arguments, no mode and no
 * add-all. onViewCreated calls reload, which starts a LoadContentTask with the session's cached
 * artists when the list has no adapter. A row button queues one artist through ArtistPlaylistTask,
 * and play-all passes the whole list to AddArtistsTask with notifyUpdate set. On pause it saves
 * the scroll position, and onDestroyView clears the row holders.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityArtistContent;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Artist;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.ArtistViewHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class PageArtists extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ToggleListener, ItemClickListener {

    /**
     * Typed as AbsListView, so R.id.list in the layout may be any list-style view.
     */
    AbsListView artistList;
    /**
     * Not assigned within this class; play-all does nothing while it is null.
     */
    ArrayList artists;
    View waitingView;

    Activity activity;

    View rootView;
    private Button playAllButton;


    /**
     * Both views start invisible. A missing view reports the exception, and the fields after it
     * stay null.
     */
    private void findViews() {
        try {
            artistList = (AbsListView) rootView.findViewById(R.id.list);
            artistList.setOnItemClickListener(this);
            artistList.setVisibility(View.INVISIBLE);

            playAllButton = (Button) rootView.findViewById(R.id.btn_play_all);
            playAllButton.setOnClickListener(this);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Visits only the attached rows, treating each non-null tag as an ArtistViewHolder to clear
     * and detach.
     */
    private void clearRowTags(AbsListView listView) {
        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                if (view != null) {
                    if (view.getTag() != null) {

                        ((ArtistViewHolder)view.getTag()).clear();

                        view.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * The row button passes false, so the artist is added without a playlist broadcast.
     */
    private void addArtist(final Artist artist, boolean notifyListUpdate) {

        ArtistPlaylistTask task = new ArtistPlaylistTask(this,
                activity.getApplicationContext(),
                activity.getContentResolver());

        task.setNotifyUpdate(notifyListUpdate);

        // The artist is wrapped in a one-element array to match the task's varargs parameter.
        task.execute(new Artist[]{artist});

    }

    private void addAllArtists(final ArrayList artists, boolean notifyUpdate) {

        AddArtistsTask addArtistsTask = new AddArtistsTask(this,
                activity.getApplicationContext(),
                activity.getContentResolver());

        addArtistsTask.setNotifyUpdate(notifyUpdate);

        // The list becomes the task's first and only argument.
        addArtistsTask.execute(new ArrayList[]{artists});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_artists, container, false);
        try {
            activity = getActivity();

            findViews();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return rootView;
    }

    public void reload() {
        onToggle(false);
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        try {
            Artist artist = (Artist) this.artistList.getAdapter().getItem(position);
            addArtist(artist, false);
            String artistAdded = String.format(getString(R.string.artist_added), artist.getName());
            Toast.makeText(activity.getApplicationContext(), artistAdded, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reload();
    }

    /**
     * Play-all is enabled only when the adapter has at least one item; a missing adapter counts as
     * zero.
     */
    public void updateButtons() {
        try {
            ListAdapter listAdapter = artistList.getAdapter();
            int itemCount = listAdapter == null ? 0 : listAdapter.getCount();

            playAllButton.setEnabled(itemCount != 0);

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * With restart false, loads only when no adapter is set.
     */
    @Override
    public void onToggle(boolean restart) {
        try {
            ListAdapter listAdapter = artistList.getAdapter();

            if (listAdapter == null || restart) {
                // May be null when nothing is cached yet.
                ArrayList cachedArtists = SessionData.getArtists();

                LoadContentTask task = new LoadContentTask(this,
                        activity.getContentResolver(),
                        rootView.getContext());

                task.execute(new ArrayList[]{cachedArtists});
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
                    if (artists != null) {
                        addAllArtists(artists, true);
                        // execute returns immediately, so this runs before the artists have been
                        // queued.
                        AppState.finishActivitiesExcept(null);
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
            Artist artist = (Artist) artistList.getAdapter().getItem(position);
            Intent intent = new Intent(activity, ActivityArtistContent.class);
            // The artist's position is passed under the track-music-id key.
            intent.putExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", artist.getPosition());
            startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Keyed only by page name, because this page has no mode or filter id.
            ListScrollHelper.saveScroll(artistList, "PageArtists");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onDestroyView() {

        // Holders are released before super.onDestroyView, while the rows are still attached.
        clearRowTags(artistList);

        ThemeDrawables.releaseView(artistList);

        super.onDestroyView();
    }


}
