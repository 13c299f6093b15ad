/*
 * Keeps static, process-wide references to the app's current screens and player control so other
 * classes can reach them without passing them around. Each screen or control registers itself
 * through a setter, and other code reads it back through the matching getter, which returns null
 * until that setter has run. finishActivitiesExcept closes the registered content activities, and
 * clearReferences drops some of the references. Each type has one slot, so a later registration
 * replaces the earlier one.
 */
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

/**
 * Has no instance state; every member is static, so stored values last as long as the class stays
 * loaded.
 */
public class AppState {
    private static ShowcaseActivity showcaseActivity;

    private static CassettesFragment cassettesFragment;
    private static AlbumsPageFragment albumsPageFragment;

    private static PlaylistFragment playlistFragment;
    private static SettingsFragment settingsFragment;
    private static VolumeFragment volumeFragment;
    private static PlayerControl playbackController;
    private static SettingsPage settingsPage;

    private static ActivityAlbumContent albumContentActivity;
    private static ActivityAllContent allContentActivity;
    private static ActivityArtistContent artistContentActivity;
    private static ActivityFolderContent folderContentActivity;

    public static ShowcaseActivity getShowcaseActivity() {
        return showcaseActivity;
    }

    /**
     * Overwrites any earlier album activity; passing null empties the slot, so
     * finishActivitiesExcept then skips it.
     */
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

    public static void setPlaylistFragment(PlaylistFragment playlistFragment) {
        AppState.playlistFragment = playlistFragment;
    }

    public static void setSettingsPage(SettingsPage settingsPage) {
        AppState.settingsPage = settingsPage;
    }

    public static void setAlbumsPageFragment(AlbumsPageFragment albumsPageFragment) {
        AppState.albumsPageFragment = albumsPageFragment;
    }

    public static void setVolumeFragment(VolumeFragment volumeFragment) {
        AppState.volumeFragment = volumeFragment;
    }

    public static void setPlaybackController(PlayerControl playbackController) {
        AppState.playbackController = playbackController;
    }

    public static void setSettingsFragment(SettingsFragment settingsFragment) {
        AppState.settingsFragment = settingsFragment;
    }

    public static void setCassettesFragment(CassettesFragment cassettesFragment) {
        AppState.cassettesFragment = cassettesFragment;
    }

    /**
     * Finishes each registered content activity whose exact runtime class differs from the given
     * one, checking the folder, album, artist and all-content activities in that order. The test
     * compares Class objects with !=, so a subclass of the given class is still finished, and
     * passing null finishes every non-null one. For example, passing ActivityAlbumContent.class
     * leaves the album activity open and finishes the other three. The fields are not cleared
     * here, so the getters still return finished activities until their setters run again.
     */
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

    public static SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    public static PlaylistFragment getPlaylistFragment() {
        return playlistFragment;
    }

    public static VolumeFragment getVolumeFragment() {
        return volumeFragment;
    }

    /**
     * Nulls only the playlist fragment, player control, settings fragment and showcase activity.
     * The content activities and the cassettes, albums, volume and settings-page references keep
     * whatever was last set.
     */
    public static void clearReferences()
    {
        playlistFragment = null;
        playbackController = null;
        settingsFragment = null;
        showcaseActivity = null;
    }
}
