package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPresetList;

import java.util.ArrayList;

public class SessionData
{
    private static VuMeterPresetList cache;
    private static Playlist songList;
    private static ArrayList songs;
    private static ArrayList albums;
    private static ArrayList artists;

    public static void initCache()
    {
        cache = new VuMeterPresetList();
        cache.populate(App.getAppContext());
    }

    public static void setSongList(Playlist list)
    {
        songList = list;
    }

    public static void setSongs(ArrayList list)
    {
        songs = list;
    }

    public static void releaseAll()
    {
        if (cache != null)
        {
            cache.clear();
            cache = null;
        }

        if (songList != null)
        {
            songList.clear();
            songList = null;
        }

        if (songs != null)
        {
            songs.clear();
            songs = null;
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
    }

    public static void setAlbums(ArrayList list)
    {
        albums = list;
    }

    public static VuMeterPresetList getCache()
    {
        return cache;
    }

    public static void setArtists(ArrayList list)
    {
        artists = list;
    }

    public static Playlist getSongList()
    {
        return songList;
    }

    public static ArrayList getSongs()
    {
        return songs;
    }

    public static ArrayList getAlbums()
    {
        return albums;
    }

    public static ArrayList getArtists()
    {
        return artists;
    }
}
