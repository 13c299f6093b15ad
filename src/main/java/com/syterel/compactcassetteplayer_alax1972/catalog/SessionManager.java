package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.App;

public class SessionManager
{
    private static TapeCatalog trackList;
    private static Navigator navigator;

    public static TapeCatalog getTrackList()
    {
        return trackList;
    }

    public static Navigator getNavigator()
    {
        return navigator;
    }

    public static void initialize()
    {
        trackList = new TapeCatalog();
        trackList.loadCatalog(App.getAppContext());

        navigator = new Navigator();
        navigator.setTrackList(trackList);
    }

    public static void release()
    {
        if (navigator != null)
        {
            navigator.refresh();
            navigator = null;
        }

        if (trackList != null)
        {
            trackList.refresh();
            trackList = null;
        }
    }
}
