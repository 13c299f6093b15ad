package com.syterel.compactcassetteplayer_alax1972.Media;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAlbumContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityArtistContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityFolderContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.fragment.AlbumsPageFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.CassettesFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.PlaylistFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.SettingsFragment;
import com.syterel.compactcassetteplayer_alax1972.fragment.SettingsPage;
import com.syterel.compactcassetteplayer_alax1972.fragment.VolumeFragment;
import com.syterel.compactcassetteplayer_alax1972.ui.PlayerControl;

public class AppState {
    private static ShowcaseActivity showcaseActivity;

    private static CassettesFragment mediaHelper;
    private static AlbumsPageFragment playlistStore;

    private static PlaylistFragment dataStore;
    private static SettingsFragment libraryHelper;
    private static VolumeFragment settingsStore;
    private static PlayerControl playbackController;
    private static SettingsPage dialogHelper;

    private static ActivityAlbumContent albumContentActivity;
    private static ActivityAllContent allContentActivity;
    private static ActivityArtistContent artistContentActivity;
    private static ActivityFolderContent folderContentActivity;

    public static ShowcaseActivity getShowcaseActivity() {
        return showcaseActivity;
    }

    public static void setAlbumContentActivity(ActivityAlbumContent albumContentActivity) {
        AppState.albumContentActivity = albumContentActivity;
    }

    public static void setAllContentActivity(ActivityAllContent allContentActivity) {
        AppState.allContentActivity = allContentActivity;
    }

    public static void setArtistContentActivity(ActivityArtistContent artistContentActivity) {
        AppState.artistContentActivity = artistContentActivity;
    }

    public static void setFolderContentActivity(ActivityFolderContent folderContentActivity) {
        AppState.folderContentActivity = folderContentActivity;
    }

    public static void setShowcaseActivity(ShowcaseActivity showcaseActivity) {
        AppState.showcaseActivity = showcaseActivity;
    }

    public static void setDataStore(PlaylistFragment dataStore) {
        AppState.dataStore = dataStore;
    }

    public static void setDialogHelper(SettingsPage dialogHelper) {
        AppState.dialogHelper = dialogHelper;
    }

    public static void setPlaylistStore(AlbumsPageFragment playlistStore) {
        AppState.playlistStore = playlistStore;
    }

    public static void setSettingsStore(VolumeFragment settingsStore) {
        AppState.settingsStore = settingsStore;
    }

    public static void setPlaybackController(PlayerControl playbackController) {
        AppState.playbackController = playbackController;
    }

    public static void setLibraryHelper(SettingsFragment libraryHelper) {
        AppState.libraryHelper = libraryHelper;
    }

    public static void setMediaHelper(CassettesFragment mediaHelper) {
        AppState.mediaHelper = mediaHelper;
    }

    public static void finishActivitiesExcept(Class<?> exception) {
        if (folderContentActivity != null && folderContentActivity.getClass() != exception) {
            folderContentActivity.finish();
        }

        if (albumContentActivity != null && albumContentActivity.getClass() != exception) {
            albumContentActivity.finish();
        }

        if (artistContentActivity != null && artistContentActivity.getClass() != exception) {
            artistContentActivity.finish();
        }

        if (allContentActivity != null && allContentActivity.getClass() != exception) {
            allContentActivity.finish();
        }
    }

    public static ActivityAllContent getAllContentActivity() {
        return allContentActivity;
    }

    public static ActivityAlbumContent getAlbumContentActivity() {
        return albumContentActivity;
    }

    public static ActivityArtistContent getArtistContentActivity() {
        return artistContentActivity;
    }

    public static ActivityFolderContent getFolderContentActivity() {
        return folderContentActivity;
    }

    public static PlayerControl getPlaybackController() {
        return playbackController;
    }

    public static SettingsFragment getLibraryHelper() {
        return libraryHelper;
    }

    public static PlaylistFragment getDataStore() {
        return dataStore;
    }

    public static VolumeFragment getSettingsStore() {
        return settingsStore;
    }

    public static void clearReferences()
    {
        dataStore = null;
        playbackController = null;
        libraryHelper = null;
        showcaseActivity = null;
    }
}
