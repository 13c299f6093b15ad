/*
 * Lists songs for one page mode read from the fragment arguments: the full library, an artist, an
 * album or a folder. Loading is handed to LoadSongsTask, which reads and writes this fragment's
 * package-private fields (content, songList, waitingView, pageMode, trackMusicId, folderPath) and
 * calls updateButtons when it finishes. Tapping a row queues the song for immediate play and
 * finishes the activities AppState tracks; a row's own button queues it without playing and shows
 * a toast. The play-all and add-all buttons queue the whole loaded playlist the same two ways. The
 * list scroll position is saved on pause and restored by the task after each load.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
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

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.SongItemHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ListScrollHelper;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class SongsPageFragment
extends Fragment
implements View.OnClickListener,
AdapterView.OnItemClickListener,
ToggleListener,
ItemClickListener {
    private Activity activity;
    /**
     * Playlist from the last successful load; the play-all and add-all buttons act on it.
     */
    Playlist content;
    private View rootView;
    ListView songList;
    View waitingView;
    private Button playAllButton;
    private Button addAllButton;
    ContentMode pageMode;
    int trackMusicId;
    String folderPath;

    /**
     * The mode defaults to FullContent. With arguments present, a missing track id becomes -1 and
     * a missing folder path becomes an empty string. Without arguments, trackMusicId stays 0 and
     * folderPath stays null.
     */
    private void readArguments() {
        this.pageMode = ContentMode.FullContent;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.trackMusicId = bundle.getInt("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", -1);
            if (bundle.containsKey("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE"))
                this.pageMode = (ContentMode)bundle.getSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE");
            this.folderPath = bundle.getString("com.syterel.compactcassetteplayer_alax1972.KEY_FOLDER_PATH", "");
        }
    }

    /**
     * The list and waiting view both start hidden; LoadSongsTask decides which one to show.
     */
    private void bindViews() {
        try {
            this.songList = (ListView)this.rootView.findViewById(R.id.list);
            this.songList.setOnItemClickListener(this);
            this.songList.setVisibility(View.INVISIBLE);
            this.playAllButton = (Button)this.rootView.findViewById(R.id.btn_play_all);
            this.playAllButton.setOnClickListener(this);
            this.addAllButton = (Button)this.rootView.findViewById(R.id.btn_add_all);
            this.addAllButton.setOnClickListener(this);
            this.waitingView = this.rootView.findViewById(R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Only attached rows are visited; each holder is cleared and its tag removed.
     */
    private void recycleRows(ListView listView) {
        if (listView != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = listView.getChildAt(i);
                if (view == null || view.getTag() == null) continue;
                ((SongItemHolder)view.getTag()).clear();
                view.setTag(null);
            }
        }
    }

    /**
     * A copy of the song is queued, so the queue never holds the adapter's own instance.
     */
    private void playSong(SongInfo songInfo) {
        this.addSong(songInfo.copy(), true);
        AppState.finishActivitiesExcept(null);
    }

    /**
     * playNow queues the song and broadcasts PLAYLIST_UPDATED. Without it the song is only queued.
     * In both cases a registered playlist fragment is refreshed so its view shows the new entry.
     */
    private void addSong(SongInfo songInfo, boolean playNow) {
        if (songInfo != null) {
            PlaybackQueue.addToQueue(songInfo, playNow);
            if (playNow) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
            }
            if (AppState.getPlaylistFragment() != null) {
                AppState.getPlaylistFragment().refresh();
            }
        }
    }

    /**
     * Same flow as addSong, for a whole playlist through appendQueue.
     */
    private void addGroup(Playlist playlist, boolean playNow) {
        if (playlist != null) {
            PlaybackQueue.appendQueue(playlist, playNow);
            if (playNow) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");
            }
            if (AppState.getPlaylistFragment() != null) {
                AppState.getPlaylistFragment().refresh();
            }
        }
    }

    /**
     * The toast message is built by substituting the song title into the song_added format string.
     */
    private void addSongWithToast(SongInfo songInfo) {
        this.addSong(songInfo.copy(), false);
        String message = String.format(this.getString(R.string.song_added), new Object[]{songInfo.getTitle()});
        Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.page_songs, viewGroup, false);
        try {
            this.activity = this.getActivity();
            this.readArguments();
            this.bindViews();
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
        return this.rootView;
    }

    /**
     * Non-forced toggle: starts a load only when the list has no adapter yet.
     */
    public void refresh() {
        this.onToggle(false);
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        try {
            SongInfo songInfo = (SongInfo)this.songList.getAdapter().getItem(position);
            if (songInfo != null) {
                this.addSongWithToast(songInfo);
            }
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Starts the first load once the view hierarchy exists.
     */
    public void onViewCreated(View view, Bundle bundle) {
        this.refresh();
    }

    /**
     * The counts come from the installed adapter, with 0 when there is none. Add-all is hidden and
     * disabled in FullContent. For example, an artist page with 12 songs enables both buttons and
     * shows add-all; any page with 0 songs disables both.
     */
    public void updateButtons() {
        try {
            ListAdapter listAdapter = this.songList.getAdapter();
            int count = 0;
            if (listAdapter != null) {
                count = listAdapter.getCount();
            }
            this.playAllButton.setEnabled(count != 0);
            this.addAllButton.setEnabled(count != 0 && this.pageMode != ContentMode.FullContent);
            this.addAllButton.setVisibility(this.pageMode == ContentMode.FullContent ? View.GONE : View.VISIBLE);
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    @Override
    public void onToggle(boolean force) {
        try {
            if (this.songList.getAdapter() == null || force) {
                LoadSongsTask loadSongsTask = new LoadSongsTask(this, this.activity.getContentResolver(), this.rootView.getContext());
                if (this.pageMode == ContentMode.FullContent) {
                    loadSongsTask.execute(new Playlist[]{SessionData.getSongList()});
                } else if (this.pageMode == ContentMode.ContentByArtist || this.pageMode == ContentMode.ContentByAlbum || this.pageMode == ContentMode.ContentByFolder) {
                    loadSongsTask.execute(new Playlist[]{null});
                }
            }
            this.updateButtons();
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Both buttons do nothing before a load has set content. Play-all queues
     * content.withIndexes(Depth.DEEP) for immediate play and closes the tracked activities;
     * add-all queues it without playing and shows a toast.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_play_all: {
                    if (this.content != null) {
                        this.addGroup(this.content.withIndexes(Depth.DEEP), true);
                        AppState.finishActivitiesExcept(null);
                    }
                    return;
                }
                case R.id.btn_add_all: {
                    if (this.content != null) {
                        this.addGroup(this.content.withIndexes(Depth.DEEP), false);
                        Toast.makeText(this.activity.getApplicationContext(), this.getString(R.string.all_tracks_added), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
            return;
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            this.playSong((SongInfo)adapterView.getItemAtPosition(position));
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Saves the scroll under the same key triple that LoadSongsTask restores after its next load.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            ListScrollHelper.saveScrollForList(this.songList, "PageSongs", this.pageMode, this.trackMusicId);
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    @Override
    public void onDestroyView() {
        this.recycleRows(this.songList);
        ThemeDrawables.releaseView(this.songList);
        super.onDestroyView();
    }
}
