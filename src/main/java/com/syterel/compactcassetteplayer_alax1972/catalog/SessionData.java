/*
 * Holds the session's shared lists in static fields. The meter presets are built from the app
 * context; the song, album, artist and folder lists are stored by callers and returned by the
 * getters. releaseAll empties each held list before dropping it.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPresetList;

import java.util.ArrayList;

public class SessionData
{
    private static VuMeterPresetList vuMeterPresets;
    private static Playlist songList;
    private static ArrayList albums;
    private static ArrayList artists;
    private static ArrayList folders;

    public static void initVuMeterPresets()
    {
        // The presets are filled at once, so App.getAppContext() must already return a usable
        // context.
        vuMeterPresets = new VuMeterPresetList();
        vuMeterPresets.populate(App.getAppContext());
    }

    public static void setSongList(Playlist list)
    {
        songList = list;
    }

    public static void setAlbums(ArrayList list)
    {
        albums = list;
    }

    /**
     * clear() runs on the same lists that callers passed in, so any caller still holding one sees
     * it emptied. Each field is then nulled, and fields that are already null are skipped.
     */
    public static void releaseAll()
    {
        if (vuMeterPresets != null)
        {
            vuMeterPresets.clear();
            vuMeterPresets = null;
        }

        if (songList != null)
        {
            songList.clear();
            songList = null;
        }

        if (albums != null)
        {
            albums.clear();
            albums = null;
        }

        if (artists != null)
        {
            artists.clear();
            artists = null;
        }

        if (folders != null)
        {
            folders.clear();
            folders = null;
        }
    }

    public static void setArtists(ArrayList list)
    {
        artists = list;
    }

    public static VuMeterPresetList getVuMeterPresets()
    {
        return vuMeterPresets;
    }

    public static void setFolders(ArrayList list)
    {
        folders = list;
    }

    public static Playlist getSongList()
    {
        return songList;
    }

    public static ArrayList getAlbums()
    {
        return albums;
    }

    public static ArrayList getArtists()
    {
        return artists;
    }

    public static ArrayList getFolders()
    {
        return folders;
    }
}
